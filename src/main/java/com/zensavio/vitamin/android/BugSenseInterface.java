/*
 * Starts a Mint crash-reporting session for the activity returned by AppActivity.getActivity,
 * through the static initBugSense.
 */
package com.zensavio.vitamin.android;

import com.splunk.mint.Mint;

import org.cocos2dx.cpp.AppActivity;

public class BugSenseInterface {

    private static BugSenseInterface instance = new BugSenseInterface();
    static final String TAG="BugSenseInterface"; // This value is  constant
    public BugSenseInterface() {
		
	}
	
	public static void initBugSense()
	{
        Mint.initAndStartSession(AppActivity.getActivity(), "YOUR_MINT_API_KEY");

	}
	
}
