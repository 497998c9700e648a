/*
 * Downloads a URL to a local file with resume support, using Apache HttpClient, and returns 1 on
 * success or -1 on failure. Data is written to toFileName plus _temp. The current length of that
 * temp file becomes the start of the Range request, and the response status and headers decide
 * whether to append to it or restart it. Each chunk is written at the chosen offset and reported
 * to the optional Handler. When the body has been read, the temp file takes the target's name.
 */
package com.evdazo.f3.android.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evdazo.f3.android.util.base.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class FileDownLoad {
	
	/**
	 * The whole request runs synchronously, so Android requires calling this off the main thread.
	 */
	public static int downloadFile(String url,String toFileName, Handler handler){
		int result = -1;//下载结果
		File fileTo = new File(toFileName);
		// A target that exists and is longer than one byte counts as already downloaded. No
		// request is made and 1 is returned.
		if(fileTo.exists() && fileTo.length() > 1) {
			return 1;
		}
		
		// Partial data is kept under this name. An interrupted run leaves the final name
		// untouched, and the next call resumes from this file's length.
		String tempName = toFileName + "_temp";//临时文件名
		     
		printLog(url+"-->"+tempName);
		try{      
			 long size = 0; //已下载的文件大小
		     HttpClient client = new DefaultHttpClient(); 
		     HttpGet request = new HttpGet(url);
		     long totalFileSize = 0; //需要总共下载的文件大小
		        
		     File file = new File(tempName);//临时文件
		          
		     if(!file.exists()){
		        // A bare file name with no directory part has a null parent. The resulting
		        // exception is caught below and ends in -1.
		        file.getParentFile().mkdirs();
		        file.createNewFile();
		     }else{
		       //读取原有的大小
		        size =  file.length();
		     }
		    
		     //从已下载的位置继续请求
		     Header header_size = new BasicHeader("Range", "bytes=" + size + "-");
		     // For a fresh file, size is 0 and the header is bytes=0-, which asks for the whole
		     // body. With 4096 bytes already on disk, it asks for everything from byte 4096 on.
		     request.addHeader(header_size);
		     
		     HttpResponse response = client.execute(request);
		      
		     int statusCode = response.getStatusLine().getStatusCode();
		     printLog("statusCode:"+statusCode);
		     if(statusCode >= 200 && statusCode < 300){
		             
		              //文件的大小
		              long needDowloadSize = response.getEntity().getContentLength();
		              
		              if(needDowloadSize>0){
		            	  //是否支持断点续传
			              boolean isBreak = false;
			              // Status 206 means the server honoured the Range header.
			              if(HttpStatus.SC_PARTIAL_CONTENT == response.getStatusLine().getStatusCode()){
			            		 isBreak = true;
			              }
			              
			              Header[] hs = response.getAllHeaders();
			              if(hs!=null){
			            	  for(int i=0;i<hs.length;i++){
			            		String headerName = hs[i].getName();
			            		printLog(headerName+":"+hs[i].getValue());
			            		// Any of these range headers is also taken as resume support, even
			            		// on a 200 reply.
			            		if("Accept-Ranges".equalsIgnoreCase(headerName) ||"Accept-Range".equalsIgnoreCase(headerName) 
			            				||"Content-Ranges".equalsIgnoreCase(headerName) ||"Content-Range".equalsIgnoreCase(headerName)){
			            			isBreak = true;
			            		}
			            	  }
			              }
			              if(isBreak){
	            			  printLog("支持断点续传");
	            			  // When resuming, Content-Length covers only the remaining bytes. For
	            			  // example, 4096 bytes on disk plus 6000 still to come gives a total
	            			  // of 10096.
	            			  totalFileSize = size + needDowloadSize;
			              }else{
			            	  printLog("不支持断点续传，清空本地文件");
			            	  // Without resume the body is the whole file. A temp file already at
			            	  // least that long counts as complete; otherwise it is emptied and
			            	  // rewritten from offset 0.
			            	  if(size>=needDowloadSize){
			            		  result = 1;
			            	  }else{
			            		  FileUtils.emptyFile(tempName);
			            		  size = 0;
					              totalFileSize = needDowloadSize;
			            	  }
			              }
			              
			              if(result == 1){
			            	  printLog("已下载完成");
			              }else{
			            	//下载的文件内容
					           InputStream is = response.getEntity().getContent();
					            
					           try{
							           if(is != null){
							             File myTempFile = new File(tempName);
							               
							             RandomAccessFile fos = new RandomAccessFile(myTempFile,"rw");
							               
							             // Writing starts at size, which is the old length when
							             // resuming and 0 after emptying.
							             fos.seek(size);
							               
							             byte[] buf = new byte[1024];
							             int numread;
							               
							             long downloadfilesize = 0;
							               
							             while((numread = is.read(buf)) > 0){
							            	 fos.write(buf,0,numread);
							            	 if(handler!=null){
											     Message msg = Message.obtain();
												 // Handlers read what = 1, with keys p, total and
												 // download_size.
												 msg.what = 1;
												 Bundle b = new Bundle();
												 downloadfilesize +=numread;
												 // p is a fraction of 1, not a value from 0 to 100.
												 // For example, 904 new bytes plus 4096 existing, out
												 // of 10096, gives about 0.495, sent as its string
												 // form.
												 double percent =(double)(downloadfilesize + size)/totalFileSize;
												 b.putString("p", (percent)+"");
												 b.putLong("total", totalFileSize);
												 b.putLong("download_size", downloadfilesize + size);
												 msg.setData(b);
												 handler.sendMessage(msg);
											   }
							            	 
							             }
							             fos.close();
							               
							             // The final name is recovered by removing _temp. Any file
							             // already there is deleted first so that renameTo can
							             // take its place.
							             File fileResult = new File(tempName.replace("_temp", ""));
							     		 if(fileResult != null && fileResult.exists()) {
							     			fileResult.delete();
							     		 }
							             file.renameTo(fileResult);
							             result = 1;
							           }else{
							             printLog("inputstream is null");
							             result = -1;
							           }
					           }catch(Exception e){
					        	   e.printStackTrace();
					        	   result = -1;
					           }finally{
					        	   if(is != null){
					        		   is.close();
					        	   }
					           }
			              }
		            	  
		              }else{
		            	  // A Content-Length of 0, or -1 when the length is unknown, is reported
		            	  // as success without reading the body.
		            	  printLog("已下载完成");
			              result = 1;
		              }
		     }else{
		    	printLog("请求失败："+statusCode);
		    	result = -1;
		     } 
		}catch(Exception e){
		  e.printStackTrace();
		  // Any exception, including one thrown while creating the temp file or executing the
		  // request, ends in -1.
		  result = -1;
		}
		return result;
	}
	
	
	private static void printLog(String log){
		LogManager.d(log);
	}
}
