/*
 * Reads the paths of every external image from the MediaStore, newest first, and groups them by
 * the name of their parent folder. getLocalImgFileList returns an "所有图片" group with every path
 * first, then one group per distinct folder name in sorted order. getPathBitmap separately decodes
 * an image subsampled to roughly a target size.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.evdazo.f3.android.module.snsc.entity.FileTraversal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 从媒体库读取本地图片，并按所在文件夹分组
 *
 */
public class ImageUtil {
    public static ArrayList<String> listAlldir(Context appContext){
        // The ACTION_PICK intent only serves to carry the external images content URI used for the
        // query.
        Intent intent=new Intent(
                      Intent.ACTION_PICK,
                         MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
           Uri uri=intent.getData();      
        ArrayList <String> list =new ArrayList <String> ();      
        String [] proj={MediaStore.Images.Media.DATA};      
                // Queries only the file path column, sorted by date added, newest first.
                Cursor cursor=appContext.getContentResolver().query(uri, proj, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");      
        while (cursor.moveToNext()) { 
            String path=cursor.getString(0); 
                    File file=new File(path);
        	list.add(file.getAbsolutePath());
        }  
        cursor.close();
         return list;
    }  
    public static List<FileTraversal> getLocalImgFileList(Context appContext){
		 List<FileTraversal> data=new ArrayList<FileTraversal>();
		 List<String> allimglist=listAlldir(appContext);
		 List<String> retulist=new ArrayList<String>();
		 if(allimglist!=null) { 
		   // The TreeSet drops duplicate folder names and sorts them, so groups appear
		   // alphabetically. Folders with the same name at different paths merge into one group.
		   Set set = new TreeSet();
		   for(String allimg:allimglist) { 
		     retulist.add(getfileinfo(allimg)); 
		   } 
		   for(String a:retulist) { 
		 set.add(a); 
		   } 
		   String keyarr[]= (String[]) set.toArray(new String[set.size()]); 
		  // The all-images group takes the whole path list and is always added before the
		  // per-folder groups.
		  FileTraversal ftchild=new FileTraversal();
		  ftchild.filename="所有图片";
		  ftchild.fileContent=allimglist;
		  data.add(ftchild);
		   for(String filename:keyarr) { 
	         FileTraversal ftl=new FileTraversal();
			 ftl.filename=filename;
			 data.add(ftl);
		    }
		    
		   // Each group collects the paths whose parent folder name equals its own name; this
		   // compares every group with every image.
		   for(FileTraversal ftl2:data) { 
		      for(String allimg:allimglist) { 
		        if(ftl2.filename.equals(getfileinfo(allimg))) { 
		           ftl2.fileContent.add(allimg);
		        } 
		   } 
		 } 
		} 
		return data;
	}
	 /**
	   * 按目标宽高采样读取图片，转换成bitmap
	   */
	  public static Bitmap getPathBitmap(Context appContext,Uri imageFilePath,int dw,int dh) throws FileNotFoundException{
	      BitmapFactory.Options opts = new BitmapFactory.Options(); 
	       opts.inJustDecodeBounds = true;     
	      InputStream boundsIn = appContext.getContentResolver().openInputStream(imageFilePath);
	      try {
	          BitmapFactory.decodeStream(boundsIn, null, opts);
	      } finally {
	          closeQuietly(boundsIn);
	      }
	      //计算宽高缩放比例
	      int wRatio = (int) Math.ceil((float) opts.outWidth/dw);      
	      int hRatio = (int) Math.ceil((float) opts.outHeight/dh);     
	      if(wRatio > 1 && hRatio > 1){          
	       if(wRatio > hRatio){              
	           opts.inSampleSize = wRatio;          
	       }else{              
	          opts.inSampleSize = hRatio;         
	       }    
	     }          
	    opts.inJustDecodeBounds = false;                      
	    // The first stream was used up reading the bounds, so a new one is opened for the real
	    // decode.
	    InputStream in = appContext.getContentResolver().openInputStream(imageFilePath);
	    try {
	        return BitmapFactory.decodeStream(in, null, opts);
	    } finally {
	        closeQuietly(in);
	    }
	    }

	  /**
	   * Skips null and ignores errors on close, so the finally blocks above cannot replace the
	   * decode's own result or exception.
	   */
	  private static void closeQuietly(InputStream in) {
	      if (in == null) {
	          return;
	      }
	      try {
	          in.close();
	      } catch (IOException e) {
	      }
	  }
	  
	   /**
	   * 取得文件所在文件夹的名字
	   */
	  public static String getfileinfo(String data) {
	       // Returns the second-to-last path segment, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
	       // "Camera".
	       String[] filename=data.split("/");
	       if(filename!=null) {
	    	   return filename[filename.length-2];
	       }else{
	    	   return null;
	       }
	  }
}
