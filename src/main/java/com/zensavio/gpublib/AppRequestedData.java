/*
 * Serializable record of one queued purchase: the request code, the result code, and the purchase
 * JSON and signature strings. Intent is not Serializable, so only its two extras are stored, and
 * getData builds a new Intent from them on each call.
 */
package com.zensavio.gpublib;

import android.content.Intent;

import java.io.Serializable;

public class AppRequestedData implements Serializable {

	/**
	 * Files written by updateQueue depend on this value and the fields, so changing either can
	 * make saved queues unreadable.
	 */
	private static final long serialVersionUID = 1L;
	int requestCode;
    int resultCode;
    String purchaseData;
    String dataSignature;

    void setRequestCode(int r) { requestCode = r; }
    int  getRequestCode()      { return requestCode; }
    void setResultCode(int r)  { resultCode = r; }
    int  getResultCode()       { return resultCode; }
    void setPurchaseData(String p)	{ purchaseData = p; }
    String getPurchaseData()	{ return purchaseData; }
    void setDataSignature(String d)	{ dataSignature = d; }
    String getDataSignature()	{ return dataSignature; }
    /**
     * Extras missing from the intent are stored as null.
     */
    void setData(Intent d)     { setPurchaseData(d.getStringExtra("INAPP_PURCHASE_DATA"));
    							   setDataSignature(d.getStringExtra("INAPP_DATA_SIGNATURE"));
     }
    Intent getData()           {	Intent data = new Intent();
		        					data.putExtra("INAPP_PURCHASE_DATA",purchaseData);
		        					data.putExtra("INAPP_DATA_SIGNATURE",dataSignature);
       	 return data;
    }
}
