/*
 * Helpers that open the app's store page, open a URL in a viewer app, percent-escape a string and
 * copy text to the clipboard. The two openers build a view intent, start it from AppActivity's
 * activity, and print and swallow any exception. copyToClipBorad stores the text in the static
 * _msg and writes it on the UI thread. It picks the older or newer clipboard API by SDK level.
 */
package com.zensavio.vitamin.android;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.cpp.AppActivity;

public class ReviewInterface {
    private static ReviewInterface instance = new ReviewInterface();
    static final String TAG="ReviewInterface"; // This value is  constant
	 public ReviewInterface() {
		 
	 }
	 
	 public static void openReviewPage()
	 {
		 Log.e("","openReviewPage");
		 try {
		      // APP PACKAGE　NAME
			  // アプリケーションのパッケージ名を取得する
		      String packageName = AppActivity.getActivity().getPackageName();
		      // ストアのURI
		      String url = "market://details?id=" + packageName;
		      // URLを設定する
		      Uri uri = Uri.parse(url);
		      //　インテントを作成
		      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              AppActivity.getActivity().startActivity(intent);

		    } catch (Exception e) {
		      // 例外
		      e.printStackTrace();
		    }
	 }

 	  public static void openWebView(String url)
	 {
		 Log.e("","openReviewPage");
		 // Characters such as ':', '/', '?' and '&' pass through the escaping unchanged, so the
		 // URL keeps its structure while spaces and non-ASCII bytes are escaped.
		 try {
		      // URLをエスケープする
		      String escapedUrl = stringByAddingPercentEscapesUsingEncoding(url, "utf-8");
		      // URLを設定する
		      Uri uri = Uri.parse(escapedUrl);
		      //　インテントを作成
		      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		      //　インテントを発行する
              AppActivity.getActivity().startActivity(intent);

		    } catch (Exception e) {
		      // 例外
		      e.printStackTrace();
		    }
	 }
      /**
       * Encodes the string in the given charset and percent-escapes each byte outside '!'..'~' or
       * in the excluded set. An unknown charset name throws UnsupportedEncodingException.
       */
      public static String stringByAddingPercentEscapesUsingEncoding(String stringToEscape ,String enc) throws UnsupportedEncodingException{
         	byte[] bytesArray = stringToEscape.getBytes(enc);
         	StringBuilder sb = new StringBuilder(bytesArray.length);
         	for (int i = 0; i < bytesArray.length; i++) {
         		int cp;
         		// Java bytes are signed, so 256 is added to map -128..-1 onto 128..255; e.g. the
         		// UTF-8 byte 0xE3 read as -29 becomes 227.
         		if (bytesArray[i] < 0) {
         			cp = bytesArray[i] + 256;
         		}
         		else {
         			cp = bytesArray[i];
         		}
         		if (cp > ' ' && cp < 127 &&
         			cp != '"' &&
         			cp != '%' &&
         			cp != '<' &&
         			cp != '>' &&
         			cp != ' ' &&
         			cp != '[' &&
         			cp != '\\' &&
         			cp != ']' &&
         			cp != '^' &&
         			cp != '`' &&
         			cp != '{' &&
         			cp != '|' &&
         			cp != '}') {
         			sb.append((char) cp);
         		} else {
         			// Two upper-case hex digits, e.g. a space (32) becomes "%20" and 227 becomes
         			// "%E3".
         			sb.append(String.format("%%%02X", cp));
         		}
         	}
         	return sb.toString();
      }


	  /**
	   * Holds the text between copyToClipBorad and its UI-thread runnable, which reads the field
	   * when it runs rather than when it is posted.
	   */
	  static String _msg;
     @SuppressLint("NewApi")
	public static void copyToClipBorad(String msg)
	 {

		 _msg = msg;
		 Log.e("", "copyToClipBorad");
		 try {
            // Clipboard access is posted to the UI thread; the try covers only the posting, so
            // exceptions inside run are not caught here.
            AppActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below API 11 only the android.text ClipboardManager exists; newer levels use
                    // ClipData with the android.content ClipboardManager.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // API レベル11未満
                        ClipboardManager clipboard = (ClipboardManager) AppActivity.getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
                        clipboard.setText(_msg);
                    } else {
                        // API レベル11以上
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppActivity.getActivity().getSystemService(Service.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("CopiedText", _msg);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });
        } catch (Exception e) {
            // 例外
            e.printStackTrace();
        }

	 }
		
	
}
