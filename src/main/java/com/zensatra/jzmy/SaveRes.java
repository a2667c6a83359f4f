/*
 * Serves WebView resource requests for URLs containing "jzmy/" from an index of bundled assets or
 * from a copy under the app's files directory, and downloads missing ones in the background.
 * cacheRes is the entry point: it turns the URL into a mime type, a relative directory and a file
 * name, tries getBaseAssets for png/jpg, then getCacheRes, and starts a SaveRes task when neither
 * gives a stream. That task's doInBackground removes older versions of the same file, fetches the
 * URL and stores the body at the path getCacheRes reads later. The static assetsCfgIndex is only
 * usable after initBaseAssets has filled it.
 */
package com.zensatra.jzmy;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.zensatra.jzmy.kit.LogKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class SaveRes extends AsyncTask<String, Void, String> {

    /**
     * Filled only by initBaseAssets; until it runs, getBaseAssets finds nothing and every image
     * falls through to the file cache.
     */
    private static HashMap<String, String> assetsCfgIndex = new HashMap<String, String>();
    /**
     * Marks which URLs are handled and where the stored relative path starts. It is not final, so
     * any change affects every later lookup.
     */
    public static String PREFIX="jzmy/";
    /**
     * Point in a path from which getBaseAssets builds its index key.
     */
    public static String RESOURCE_STR="resource/";

    private Context mContext = null;
    private  String resUrl = null;

    public SaveRes(Context context,String resUrl) {
        this.mContext = context;
        this.resUrl=resUrl;
    }

    public static WebResourceResponse cacheRes(Context context,String resUrl) {
        WebResourceResponse webResourceResponse=null;
        if(resUrl.contains(SaveRes.PREFIX)){
            String mimeType = SaveRes.getMimeType(resUrl);
            InputStream inputStream = null;
            if (mimeType!=null){
                String path = SaveRes.getResPath(resUrl);
                String resName = SaveRes.getResName(resUrl);

                if (SaveRes.checkBaseAssetImg(mimeType)) {
                    inputStream = SaveRes.getBaseAssets(context, path + resName);
                }
                if (inputStream==null){
                    inputStream=SaveRes.getCacheRes(context, path, resName);
                }

                if (inputStream!=null){
                    webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                }
            }
            if (inputStream==null){
                SaveRes saveRes =new SaveRes(context,resUrl);
                saveRes.execute();// 开启异步线程
            }
        }

        return webResourceResponse;
    }

    /**
     * Matches only the strings getMimeType itself returns for png and jpg, not "image/png".
     */
    public static boolean checkBaseAssetImg(String mimeType){
        return "image/x-png".equals(mimeType)||"image/jpeg".equals(mimeType);
    }


    @Override
    protected String doInBackground(String... params) {
        String result=null;
        HttpURLConnection conn = null;
        try {
            //同一个路径 存在不同的文件名 要不要删除。
            deleteCacheRes(this.resUrl);

            String resPath = SaveRes.getResPath(this.resUrl);
            String resName = SaveRes.getResName(this.resUrl);
            // The name keeps any query string, so "a.png?v=3" is stored under that literal name.
            // FileOutputStream needs the directory to exist; getCacheRes creates it when cacheRes
            // calls it before starting the task.
            File file = new File(mContext.getFilesDir().getPath() + "/" + resPath + "/" + resName);
            if (!isInsideFilesDir(mContext, file)) {
                throw new IOException("invalid resource path: " + resPath + resName);
            }

            URL url = new URL(this.resUrl);//得到图片的网址
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");//设置请求的方式
            conn.setConnectTimeout(20 * 1000);//超时时间
            int code = conn.getResponseCode();//请求网址得到响应码
            if (code == HttpURLConnection.HTTP_OK) {
                //根据响应获取图片的流
                InputStream inputStream = conn.getInputStream();
                byte[] buffer = new byte[1024 * 4];
                int len = -1;
                long total = 0;
                // Written under another name and renamed once whole, so a download that is cut
                // off or still being written is never served from the cache.
                File part = new File(file.getPath() + ".part");
                FileOutputStream fos = new FileOutputStream(part);
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        total += len;
                    }
                } finally {
                    //关闭流
                    fos.close();
                    inputStream.close();
                }
                // getContentLength is -1 when the length is unknown, so any byte count passes
                // then. Only a known length larger than what was read rejects the download, and
                // the file is then not renamed into place.
                if (total < conn.getContentLength()) {
                    throw new IOException("download cut off: " + this.resUrl);
                }
                part.renameTo(file);
            }
            result ="图片已保存至：" + file.getAbsolutePath();
        } catch (Exception e) {
            result ="保存失败！" + e.getStackTrace();
            LogKit.debug("onPostExecute="+result);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Example: "a.png?v=3" is trimmed to "a.png". This deletes "a.png" and "a.png?v=1", but not
     * "ba.png" (its "?v=" would sit at 6, not 5) nor "a.png.part". Because getFiles recurses,
     * matching names in subdirectories of the path are deleted too.
     */
    private void deleteCacheRes(String resUrl) {
        String path = SaveRes.getResPath(resUrl);
        String resName = SaveRes.getResName(resUrl);
        if(resName.contains("?v=")){
            resName=resName.substring(0,resName.indexOf("?v="));
        }

        File file=null;
        if (!isInsideFilesDir(mContext, new File(mContext.getFilesDir().getPath() + "/" + path))) {
            return;
        }
        ArrayList<File> files=new ArrayList<File>();
        SaveRes.getFiles(files,mContext.getFilesDir().getPath() + "/" + path);
        for(int i=0;i<files.size();i++){
            file = files.get(i);
            String filename = file.getName();

            boolean matched=false;
            if(filename.contains(resName)){
                if(filename.length()==resName.length()){
                    matched=true;
                }else{
                    int versionIndex = filename.indexOf("?v=");
                    if(versionIndex==resName.length()){
                        matched=true;
                    }
                }
            }
            if(matched){
                file.delete();
            }
        }
    }
    /**
     * 获取指定目录下的所有的文件（不包括文件夹），采用了递归
     */
    public static void getFiles(ArrayList<File> files,String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            File child=children[i];
            if (child.isFile()) {
                files.add(child);
            }else{
                if(child.getAbsolutePath().contains(".thumnail")){
                    continue;
                }
                getFiles(files,child.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
    }

    /**
     * Example: "jzmy/resource/img/a.png" becomes the key "resource/img/a.png". split takes a
     * regex, and [1] is the text between the first and second occurrence. Any query string stays
     * in the key. Open failures are swallowed, so the caller falls through to the file cache.
     */
    public static InputStream getBaseAssets(Context context,String url){
        InputStream inputStream=null;
        String resName=url;

        if(resName.indexOf(RESOURCE_STR)!=-1){
            resName=RESOURCE_STR+resName.split(RESOURCE_STR)[1];
        }

        String assetName = assetsCfgIndex.get(resName);
        if (assetName!=null && !"".equals(assetName)) {
            try {
                inputStream = context.getAssets().open(assetName);
            } catch (Exception e) {
            }
        }
        return inputStream;
    }

    /**
     * Reads the array as alternating key and asset name. Clearing first makes a repeated call
     * replace the index rather than merge into it.
     */
    public static void initBaseAssets(Context context) {
        assetsCfgIndex.clear();
        for (int i=0; i<SaveResCfg.IMG_INIT_CFG.length; i+=2){
            assetsCfgIndex.put(SaveResCfg.IMG_INIT_CFG[i], SaveResCfg.IMG_INIT_CFG[i+1]);
        }
    }

    /**
     * Creates the directory as a side effect. A zero-length file counts as missing, so it returns
     * null and cacheRes downloads the file again.
     */
    public static InputStream getCacheRes(Context context, String path,String resName){
        InputStream inputStream=null;
        File dir = new File(context.getFilesDir().getPath() + "/" + path );
        File resFile = new File(context.getFilesDir().getPath() + "/" + path + resName);
        if (!isInsideFilesDir(context, dir) || !isInsideFilesDir(context, resFile)) {
            return null;
        }
        if(!dir.exists()){
            dir.mkdirs();
        }
        if(resFile.exists()&&resFile.length()>0){
            try {
                inputStream = new FileInputStream(resFile);
            } catch (FileNotFoundException e) {
                LogKit.debug("getCacheRes="+e.getMessage());
            }
        }
        return inputStream;
    }


    /**
     * Compares canonical paths, so ".." segments or links that resolve outside filesDir give
     * false. Appending the separator stops a sibling such as ".../files2" from matching
     * ".../files". A failure to resolve either path also gives false.
     */
    private static boolean isInsideFilesDir(Context context, File file) {
        try {
            String base = context.getFilesDir().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * html maps to null, so cacheRes never serves html from assets or cache. A null extension also
     * yields null. Extensions not listed fall back to the system MimeTypeMap.
     */
    public static String getMimeType(String url){
       String type=null;
       String extension = MimeTypeMap.getFileExtensionFromUrl(url);
       if (extension != null) {
           if(extension.equals("js")){
               type="text/javascript";
           }else if(extension.equals("exml")){
               type="text/xml";
           }else if(extension.equals("json")){
               type="application/json";
           }else if(extension.equals("png")){
               type="image/x-png";
           }else if(extension.equals("jpg")){
               type="image/jpeg";
           }else if(extension.equals("html")){
               type=null;
           }else{
               MimeTypeMap mime = MimeTypeMap.getSingleton();
               type = mime.getMimeTypeFromExtension(extension);
           }
       }

       return type;
    }

    public static String getResName(String url){
        int end = url.lastIndexOf("/")+ 1;
        return url.substring(end);
    }

    public static String getResPath(String url){
        int start = url.indexOf(PREFIX);
        int end = url.lastIndexOf("/")+ 1;
        return url.substring(start,end);
    }

}
