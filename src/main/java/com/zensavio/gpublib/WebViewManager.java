/*
 * Places a WebView over the app's content and routes its links and keys. At class load a singleton
 * is built, and init adds a full-screen LinearLayout to the activity. displayWebView creates a
 * WebView inside that layout, and the other instance methods act on it. All view work goes through
 * runOnUiThread, which keeps calls in order, so displayWebView must come first. launchUrl and
 * urlScheme hand addresses to other apps through ACTION_VIEW intents.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WebViewManager {
    static final String TAG = "WebViewUtil";
	private static WebViewManager instance = new WebViewManager();

	private static Activity act;
	private LinearLayout m_webLayout;
    private WebView m_webView;

	static {
        // init catches and logs any exception, so if it fails act may stay unset, and every method
        // here relies on act.
        instance.init();
    }

    private void init() {
    	try {
			act = AppActivity.getActivity();
			m_webLayout = new LinearLayout(act);

			// The layout is created on the calling thread, but attaching it to the activity is
			// posted to the UI thread.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					act.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			});
		}
        catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
    
    public static void launchUrl(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "", e);
		}
	}

	public static boolean urlScheme(String addr_schema, String addr)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The two parts are joined as is, e.g. "tel:" and "0123" give tel:0123.
		intent.setData(Uri.parse(addr_schema + addr));
		boolean rtn = false;
		try{
			Log.e("", "LINE");
			act.startActivity(intent);
			// true means only that startActivity returned; any exception, not just a missing
			// handler, gives false.
			rtn = true;
		}catch(Exception e){
			Log.e("", "ERROR");
			rtn = false;
		}

		return rtn;
	}

    public static Object getJavaActivity(){
        return instance;
    }
    
    public void displayWebView(final int x, final int y, final int width, final int height) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		// Each call makes a new WebView; m_webView then refers to the newest one only, and
	    		// removeWebView removes just that one.
	    		m_webView = new WebView(act);
	    		m_webLayout.addView(m_webView);
	    		// addView comes first because it gives the view LinearLayout params from its
	    		// parent; before that getLayoutParams returns null and the cast and field writes
	    		// would fail.
	    		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)m_webView.getLayoutParams();
	    		linearParams.leftMargin = x;
	    		linearParams.topMargin  = y;
	    		linearParams.width = width;
	    		linearParams.height = height;
	    		m_webView.setLayoutParams(linearParams);
	
	    		// WebView setting
				m_webView.setBackgroundColor(Color.TRANSPARENT);
	    		m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    		m_webView.getSettings().setAppCacheEnabled(false);
	    		
	    		m_webView.getSettings().setLoadWithOverviewMode(true);
	    		m_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	    		m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
	    		m_webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
	    		// The alpha byte of 0x0000FFFF is 0, so the background stays fully transparent, as
	    		// after the call above.
	    		m_webView.setBackgroundColor(0x0000FFFF);

				m_webView.getSettings().setBuiltInZoomControls(false);
				// set web setting.  
				m_webView.getSettings().setJavaScriptEnabled(true);  
				m_webView.getSettings().setSupportZoom(false);

				m_webView.getSettings().setDomStorageEnabled(false);
				m_webView.getSettings().setDatabaseEnabled(false);

				m_webView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						// Key-down and key-up both go to the Cocos2dxGLSurfaceView instance, whose
						// answer becomes the result; other actions return false.
						switch (event.getAction())
						{
							case KeyEvent.ACTION_DOWN:
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									result = Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
								} else {
									result = Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
								}
								break;
							case KeyEvent.ACTION_UP:
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									result = Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event);
								} else {
									result = Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event);
								}
								break;
							default:
						}
						return result;
					}
				});

	    		// set client. 
	    		m_webView.setWebViewClient(
					new WebViewClient(){
		    			@Override
			    	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    			boolean bRet;
		    				// mailto links are stopped and handed to a mail app via ACTION_SENDTO;
		    				// returning true keeps the WebView from loading them.
		    				if (url.startsWith("mailto:")) {
			    				view.stopLoading();
                               
			    				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			    				try {
			    					act.startActivity(intent);
			    				} catch (ActivityNotFoundException e) {
			    					Log.e(TAG, "", e);
			    				}
			    				bRet = true;
			    			} else if (url.endsWith("_native=true")) {
			    				// super returns false, so the WebView loads the page itself, e.g.
			    				// a URL ending in ?x_native=true; any other URL opens outside via
			    				// launchUrl.
			    				bRet = super.shouldOverrideUrlLoading(view,  url);
			    			} else {
				                launchUrl(url);
				                bRet = true;
				            }
				            return bRet;
			    		}
		    		}
		    	);
			}
		});
    }
    
    public void updateURL(final String url) {
    	
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		// Throws if displayWebView has not run, as m_webView is still null.
	    		m_webView.loadUrl(url);
			}
		});
    }

    public void loadHTMLString(final String htmlStr) {
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
			}
		});
    }
    
    public void setScrollEnabled(final boolean value) {
    	act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		m_webView.setScrollContainer(value);
	    		m_webView.setScrollbarFadingEnabled(value);
		    }
	    });
    }

	public void removeWebView(){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// m_webView still refers to the destroyed view afterwards, so displayWebView must
				// run again before the other methods.
				m_webLayout.removeView(m_webView);
				m_webView.destroy();
			}
		});
	}
}
