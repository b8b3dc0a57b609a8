/*
 * Holds upper-case file extension lists for images, audio, HTML, links and video. From these it
 * derives which video extensions count as compat or playable, and the compat list depends on the
 * Android API level.
 */
package myCommon;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaTypes {


	/**
	 * Comma-delimited forms, each starting and ending with a comma, the same shape as the text
	 * toFilterString builds.
	 */
	public static String imageExtensions = ",JPG,JPEG,GIF,PNG,BMP,TIFF,";
	public static String audioExtensions = ",MP3,";
	public static String htmlExtensions = ",HTML,HTM,MHT,";
	public static String linkExtensions = ",LNK,URL,FOLLNK,TELLNK,";


	public List<String> imageTypes = new ArrayList<>();
	public List<String> videoTypes = new ArrayList<>();
	public List<String> compatVideoTypes = new ArrayList<>();
	public List<String> unsupportedVideoTypes = new ArrayList<>();
	public List<String> playableVideoTypes = null;
	public MediaTypes(){

		Collections.addAll(imageTypes,"JPG","JPEG","GIF",
				"PNG", "BMP", "TIFF"
				);
		
		Collections.addAll(videoTypes,"MP4","FLV",
				"MOV", "MKV", "MPEG",
                "MPG", "MTS", "M2TS", "AVI",
                "WMV", "WEBM","M2V","DVR-MS",
                "M2T"
				);

        // From API 23 on, FLV and AVI are left out of compatVideoTypes; below it they are
        // included.
        if(Build.VERSION.SDK_INT>=23) {
            Collections.addAll(compatVideoTypes, "MOV", "WMV",
                    "MPEG", "MPG", "M2TS", "M2V","DVR-MS",
                    "M2T");
        }else {
            Collections.addAll(compatVideoTypes, "MOV", "WMV",
                    "MPEG", "MPG", "FLV", "AVI","M2TS", "M2V","DVR-MS",
                    "M2T");
        }
        Collections.addAll(unsupportedVideoTypes,"MP4","WEBM");
		// A copy of videoTypes minus MP4 and WEBM, so 12 of its 14 entries remain; remove drops
		// only the first match.
		playableVideoTypes = new ArrayList<>(videoTypes);
		for(String type:unsupportedVideoTypes)
			playableVideoTypes.remove(type);
	}

	/**
	 * Puts a comma before and after each video type, giving ",MP4,FLV,...,M2T,".
	 */
	public String toFilterString()
	{
		String s = ",";
		for (String type : videoTypes) {
			s += type + ",";
		}
		return s;

	}
}
