/*
 * Calls the server's music endpoints and turns the JSON replies into Artist and Music objects,
 * writing some of them to the local DBTools store. getArtist and getMusicHotStar make plain GET
 * requests with DefaultHttpClient. The methods that take parameters post a JSON object through
 * Response.execute, where a null result counts as failure. Every request blocks on the network and
 * throws on transport or parse errors, so callers run them on background threads, as MusicService
 * does for the click count.
 */
package com.evdazo.f3.android.module.videob;

import android.content.Context;
import android.util.Log;

import com.evdazo.f3.android.util.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAPI {

	public static final String MULTIPART_FORM_DATA = "Multipart/form-data";
	private final String URL = "http://media-host.example/";
	/**
	 * Used only to obtain the DBTools instance.
	 */
	private Context context;

	public ServerAPI(Context context) {
		this.context = context;
	}

	/*
	 * 获取首页图片和明星列表
	 * 
	 * @return ArrayList<Artist>
	 */

	public ArrayList<Artist> getArtist() throws ClientProtocolException, IOException, JSONException {
		// url+ gettoplist
		String Url = URL + "music/gettoplist";
		HttpGet httpGet = new HttpGet(Url);
		String resultJson = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Only a 200 status reads the body; finally shuts the client's connections down even
			// when execute throws.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				resultJson = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return paserArtist(resultJson);
	}

	/*
	 * 解析脚本 参数 结果
	 * 
	 * @return ArrayList<Artist>
	 */

	public ArrayList<Artist> paserArtist(String result) throws JSONException {
		ArrayList<Artist> list = new ArrayList<Artist>();
		JSONObject jsonObj = new JSONObject(result);
		JSONArray array = jsonObj.getJSONArray("toplist");
		DBTools dbTools = DBTools.getObj(context);

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String starname = obj.getString("starname");
			int starid = obj.getInt("starid");
			String img01 = obj.getString("img01");
			String img02 = obj.getString("img02");
			String img03 = obj.getString("img03");
			Artist artist = new Artist(starname, starid, img01, img02, img03);
			list.add(artist);
			dbTools.insertMusicStarTitle(artist);

		}

		return list;

	}
	/*
	 * 获取明星音乐列表
	 * 
	 * @prama art 明星
	 * 
	 * @return ArrayList<Music>
	 */

	public ArrayList<Music> getMusic(Artist art) throws ClientProtocolException,
			IOException, JSONException {
		int cid = art.getStarid(); // 明星id

		String Url = URL + "music/getmusiclistbyid";
		JSONObject params = new JSONObject();
		// The star id is sent under the key "cid".
		params.put("cid", cid);

		Response response = new Response();
		JSONObject resultJson = response.execute(Url, params);

		// A failed request yields null, which callers can tell apart from an empty list.
		if (resultJson == null)
			return null;

		return paserMusic(art, resultJson.toString());
	}

	/*
	 * 解析脚本 参数 结果
	 * 
	 * @return ArrayList<Music>
	 */

	public ArrayList<Music> paserMusic(Artist art, String result)
			throws JSONException {
		DBTools db = DBTools.getObj(context);
		db.deleteMusics(art.getStarid());
		ArrayList<Music> list = new ArrayList<Music>();
		int sid = art.getStarid();
		JSONObject jsonObj = new JSONObject(result);
		JSONArray array = jsonObj.getJSONArray("musiclist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			int mid = obj.getInt("mid");
			String mname = obj.getString("mname");
			String actor = obj.getString("actor");
			int count = obj.getInt("count");
			String murl = obj.getString("murl");
			String mlrc = obj.getString("mlrc");

			String img01 = art.getImg01();
			String img02 = art.getImg02();
			String img03 = art.getImg03();

			Music m = new Music(sid, mid, mname, actor, count, murl, mlrc, img01, img02, img03, 0, -1, 0);
			list.add(m);
			db.insertMusic(m, 3);
		}
		return list;
	}

	/*
	 * 获取呼声最好的明星
	 * 
	 * @return ArrayList<Artist>
	 */
	public ArrayList<Artist> getMusicHotStar() throws ClientProtocolException,
			IOException, JSONException {
		// url+gethotstarlist
		String Url = URL + "music/gethotstarlist";
		HttpGet httpGet = new HttpGet(Url);
		String resultJson = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				resultJson = EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return paserArtistWithHot(resultJson);

	}

	/*
	 * 解析脚本 参数 结果
	 * 
	 * @return ArrayList<Artist>
	 */

	public ArrayList<Artist> paserArtistWithHot(String result)
			throws JSONException {
		ArrayList<Artist> list = new ArrayList<Artist>();
		JSONObject jsonObj = new JSONObject(result);
		JSONArray array = jsonObj.getJSONArray("hotlist");

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String starname = obj.getString("starname");
			int starid = obj.getInt("starid");
			String img01 = obj.getString("img01");
			String img02 = obj.getString("img02");
			String img03 = obj.getString("img03");
			Artist artist = new Artist(starname, starid, img01, img02, img03);
			list.add(artist);
		}
		return list;
	}

	/*
	 * 获取搜索的明星及其歌曲
	 * 
	 * @prama sname 明星名字
	 * 
	 * @return Artist
	 */

	public Artist getSearchMusicStar(String sname)
			throws ClientProtocolException, IOException, JSONException {
		// url+ getmusiclistbysearch
		String Url = URL + "music/getmusiclistbysearch";
		JSONObject params = new JSONObject();
		params.put("sname", sname);
		Response response = new Response();
		JSONObject resultJson = response.execute(Url, params);
		if (resultJson == null)
			return null;
		Log.i("info", resultJson.toString());
		Artist artist = null;
		// Only the first star is used, and the same reply is parsed again by paserMusic, so it
		// must also contain a "musiclist" array. Those songs are saved to the database, and the
		// returned list is dropped.
		JSONArray array = resultJson.getJSONArray("starlist");
		if (array != null && array.length() > 0) {
			JSONObject obj = array.getJSONObject(0);
			String starname = obj.getString("starname");
			int starid = obj.getInt("starid");
			String img01 = obj.getString("img01");
			String img02 = obj.getString("img02");
			String img03 = obj.getString("img03");
			artist = new Artist(starname, starid, img01, img02, img03);
			paserMusic(artist, resultJson.toString());
		}
		return artist;
	}

	/*
	 * 添加歌曲点击量【+1】
	 * 
	 * @prama mid 歌曲id
	 * 
	 * @return 点击量，请求失败时为 -1
	 */

	public int getMusicCount(int mid) throws ClientProtocolException,
			IOException, JSONException {
		// url+ addclickbyid
		String Url = URL + "music/addclickbyid";

		JSONObject params = new JSONObject();
		// Here "cid" carries the song id; the new count from the server is also written to the
		// local record.
		params.put("cid", mid);

		Response response = new Response();
		JSONObject resultJson = response.execute(Url, params);
		if (resultJson == null) {
			return -1;
		}

		int count = resultJson.getInt("count");
		DBTools.getObj(context).updateMusicCount(mid, count);
		return count;

	}

}
