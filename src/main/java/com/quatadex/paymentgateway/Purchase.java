/*
 * Runs a device purchase flow. Purchaserequest_HTTP checks for a SIM, airplane mode and network,
 * then fetches a response for the mobile number through a blocking background task and splits it
 * into three fields. It writes those fields and the purchase details to a private
 * SharedPreferences file, then hands the returned number to Dialnumber and on to a purchase
 * dialog. PointDownload later reads the stored values back, sends them through Httprequestjuno or
 * opens a built URL in an activity, and maps the stored FileStorage response to a toast and a
 * return value. Juno_Response returns a saved result and then overwrites it.
 */
package com.quatadex.paymentgateway;

import I.I_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class Purchase {

	private static final String TAG = "Juno_LOG:";
	/**
	 * _psid is static, so all instances share it; _upc is filled only in PointDownload's success
	 * branch.
	 */
	String _upc;static String _psid;String _action;
	
	SharedPreferences sharedpreferences;
	TelephonyManager telephonyManager;
	UpgradeFileStorage fileUpgrade;
	Purchasedialog _Purchasedialog;
	Networkinfo _Networkinfo;
	 TelephonyManager manager;
	 String response, responseJuno, _val;
	 SharedPreferences.Editor editor;
	 public static final String MyPREFERENCES = "junoprefs";
	 /**
	  * Static, so the context last fetched by any instance is seen by all; the constructor and the
	  * three main flows each refresh it from Junoapp before use.
	  */
	 public static Context c=null;
	
	public Purchase(){
		c=Junoapp.getInstance().getmContext();
		
	}
	
	public void Clearmemory()
	{
		new AsyncFetchNumber().cancel(true);
		new Dtmfrequest().equals(0);
	}
	

	
	/**
	 * Numbers of length 11 to 14 go to dial, for example a 12-character number containing neither
	 * marker; a 10-character one does nothing. _Purchasedialog is assigned only in
	 * Purchaserequest_HTTP, so the two alert branches need that method to have run on this
	 * instance.
	 */
	public void Dialnumber(String dailnumber, String SessionId, String amount)
	{

		if(dailnumber != null && dailnumber.contains(I_2.I(2702)))
		{
			_Purchasedialog.alertDialog(I_2.I(2254));
		}
		else if(dailnumber.contains(I_2.I(3112)))
		{
			_Purchasedialog.alertDialog(I_2.I(3116));
		}
		else if(dailnumber.length() > 10 && dailnumber.length() < 15 )
		{

			dial(dailnumber, SessionId,amount);
		}
	

	}
	/**
	 * get() blocks the calling thread until AsyncFetchNumber finishes. On interruption or task
	 * failure the exception is printed and the empty string is returned. A response containing the
	 * marker shows an alert but is still returned to the caller.
	 */
	public String GetNumbertoDial(String MobileNo, Context c, String SessionId)
	{
		AsyncFetchNumber GetNumber = new AsyncFetchNumber(MobileNo, c, SessionId);
		GetNumber.execute();
		String response = "";
		
		try {
			if  (!GetNumber.get().isEmpty()){
				response = GetNumber.get();
			}else{
				response = "";
			}
			if (response.contains(I_2.I(2702))){
				new Purchasedialog().alertDialog(I_2.I(2706));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	
	public String GetSessionId()
	{
		// The random part keeps its last 2 digits and the time its last 3, behind a fixed prefix.
		// For example, 123456789 gives "89" and millis 1700000000123 give "123", so the id is the
		// prefix plus "89123". A short value such as -42 (length 3) is kept whole, sign included.
		String paymentSessionId = String.valueOf((new SecureRandom()).nextInt());
        if (paymentSessionId.length() > 5)
        {
            paymentSessionId = paymentSessionId.substring(paymentSessionId.length() - 2);
        }
        String divicetime = String.valueOf((System.currentTimeMillis()));

        if (divicetime.length() > 6)
        {
            divicetime = divicetime.substring(divicetime.length() - 3);
        }
        return I_2.I(2781) + paymentSessionId + divicetime;
	}
	
	public String GettxnId()
	{
		// Same scheme as GetSessionId with 4 digits from each part and no prefix. For example,
		// 123456789 and millis ending 0123 give "67890123".
		String txnid = String.valueOf((new SecureRandom()).nextInt());
        if (txnid.length() > 5)
        {
            txnid = txnid.substring(txnid.length() - 4);
        }
        String divicetime = String.valueOf((System.currentTimeMillis()));

        if (divicetime.length() > 6)
        {
            divicetime = divicetime.substring(divicetime.length() - 4);
        }
        return txnid + divicetime ;
	}
	
	
	
	
	 public String Juno_Response(){

		 c=Junoapp.getInstance().getmContext();
		 sharedpreferences = c.getSharedPreferences(I_2.I(1057), Context.MODE_PRIVATE);
		 editor = sharedpreferences.edit();
		 // The stored response is read only when the flag entry contains the marker; otherwise
		 // responseJuno keeps whatever an earlier call on this instance set, which is null on the
		 // first call.
		 if (sharedpreferences.getString(I_2.I(1067), "").contains(I_2.I(1072))){
			 responseJuno=sharedpreferences.getString(I_2.I(1298), "");
		}
		 // Once a value has been read, the stored entry is replaced, so a later call reads the
		 // replacement rather than the same result twice.
		 if  (responseJuno!=null && editor!=null ){
			 editor.putString(I_2.I(1298), I_2.I(1158) );
			 editor.commit();
		  }
		return responseJuno ;
	 
	 }

	public String PointDownload() {
		
		c=Junoapp.getInstance().getmContext();
		sharedpreferences = c.getSharedPreferences(I_2.I(1057), Context.MODE_PRIVATE);
		if (sharedpreferences!=null){
			// Nothing is read or sent unless Purchaserequest_HTTP stored the flag value that this
			// check expects; otherwise the method falls through to return "".
			if (sharedpreferences.getString( I_2.I(1067), "").contains(I_2.I(1072)))
			{fileUpgrade = new UpgradeFileStorage(c);
				String logUrlhttp = sharedpreferences.getString( I_2.I(1074), null);
				String Name = sharedpreferences.getString(I_2.I(1084), null);
				String Amount = sharedpreferences.getString( I_2.I(1088), null);
				String Email = sharedpreferences.getString(I_2.I(1091), null);
				String phone = sharedpreferences.getString(I_2.I(1094), null);
				String Description = sharedpreferences.getString(I_2.I(1097), null);
				String MobileNo = sharedpreferences.getString(I_2.I(1101), null);
				String state = sharedpreferences.getString(I_2.I(1106), null);
				String pin = sharedpreferences.getString(I_2.I(1110), null);
				String billing_country = sharedpreferences.getString(I_2.I(1114), null);
				String IP = sharedpreferences.getString(I_2.I(1121), null);
				String currencycode = sharedpreferences.getString(I_2.I(1127), null);
				String SessionId = sharedpreferences.getString(I_2.I(1133), null);
				String txnid = sharedpreferences.getString(I_2.I(1139), null);
				String dialednumber = sharedpreferences.getString(I_2.I(1147), null);
				// every stored purchase value is required
				if (logUrlhttp == null || logUrlhttp.isEmpty() || Name == null || Name.isEmpty()
						|| Amount == null || Amount.isEmpty() || Email == null || Email.isEmpty()
						|| phone == null || phone.isEmpty() || Description == null || Description.isEmpty()
						|| MobileNo == null || MobileNo.isEmpty() || state == null || state.isEmpty()
						|| pin == null || pin.isEmpty() || billing_country == null || billing_country.isEmpty()
						|| IP == null || IP.isEmpty() || currencycode == null || currencycode.isEmpty()
						|| SessionId == null || SessionId.isEmpty() || txnid == null || txnid.isEmpty()
						|| dialednumber == null || dialednumber.isEmpty()) {
					Log.d(I_2.I(2378), I_2.I(2388));

					return "";
				}
				// When both pin and billing_country contain the same marker, the values go to
				// Httprequestjuno. Otherwise each field is appended behind its own label and
				// separator, and the result is opened through an intent.
				if (pin!=null && billing_country!=null&& pin.contains(I_2.I(1158))&& billing_country.contains(I_2.I(1158)))
				{
					Httprequestjuno.HttpRequest(logUrlhttp,Name,Email,phone,Amount,Description,MobileNo,state,pin,billing_country,IP,currencycode,SessionId,txnid,dialednumber);
				}
				else
				{
					try{
						String packageName=c.getPackageName();
						String url =I_2.I(1160)+ Name
								+ I_2.I(507) + I_2.I(1165)+ Email
								+ I_2.I(507) + I_2.I(1169)+phone
								+ I_2.I(507) + I_2.I(1173)+ Amount
								+ I_2.I(507) + I_2.I(1177)+ Description
								+ I_2.I(507) + I_2.I(1182)+ MobileNo
								+ I_2.I(507) + I_2.I(1188)+state
								+ I_2.I(507) + I_2.I(1193)+pin
								+ I_2.I(507) + I_2.I(1198)+billing_country
								+ I_2.I(507) + I_2.I(1206)+ IP
								+ I_2.I(507) + I_2.I(1213)+ currencycode
								+ I_2.I(507) + I_2.I(1222)+SessionId
								+ I_2.I(507) + I_2.I(1229)+ packageName
								+ I_2.I(507) + I_2.I(1234)+ txnid
								+ I_2.I(507) + I_2.I(1242)+ dialednumber
								+ I_2.I(507);




						URLEncoder.encode(url) ;

						// The base is the value stored under the logUrlhttp key, which
						// Purchaserequest_HTTP fills with the first field of the fetched response.
						String fullUrl=logUrlhttp    +  url ;
						Intent browserIntent = new Intent(I_2.I(1251),

								Uri.parse(fullUrl));

						PackageManager pm = c.getPackageManager();
						List<ResolveInfo> list = pm.queryIntentActivities(browserIntent, 0);

						// If more than one activity can handle the intent, a chooser is shown;
						// with one or none the intent is started directly.
						if 	(list.size() > 1){
							Intent chooserIntent = Intent.createChooser(browserIntent, I_2.I(1278));
							c.startActivity(chooserIntent);
						}else{
							c.startActivity(browserIntent);
						}

					}catch (Exception e)
					{
						// A failure while building or launching is only printed, and the method
						// goes on to check the stored response.
						e.printStackTrace();
					}
				}

				FileStorage _FileStorage = new FileStorage(c);
				// Whichever send path ran, the outcome comes from the response already held in
				// FileStorage; an empty or null one shows a toast and ends in the final return "".
				String response = _FileStorage.getStorageResponse();
				if (response==null || response.isEmpty()){
					Toast.makeText(c, I_2.I(2318), Toast.LENGTH_SHORT).show();

				}
				else if (response.contains(I_2.I(1288)))
				{_upc = sharedpreferences.getString(I_2.I(1293), "");
					if (_upc != null && !_upc.isEmpty()){
						fileUpgrade.setStorage(_upc);
					}
					String resvalue = fileUpgrade.getStorageResponse();
					editor = sharedpreferences.edit();
					if (editor!=null)
					{
						editor.putString(I_2.I(1298), resvalue);
						editor.commit();
					}
					Toast.makeText(c, I_2.I(1314), Toast.LENGTH_SHORT).show();
					// Both storages are emptied after success so a later call does not handle the
					// same response again.
					fileUpgrade.setStorage("");
					_FileStorage.setStorage("");
				return resvalue;
				}else if (response.contains(I_2.I(1334))){
					// Only this branch and the next clear FileStorage; the later branches leave
					// the response in place, so a repeat call reaches the same toast.
					_FileStorage.setStorage("");
					Toast.makeText(c, I_2.I(1339), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1429))){
					_FileStorage.setStorage("");
					Toast.makeText(c, I_2.I(1434), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1523))){
					Toast.makeText(c, I_2.I(1528), Toast.LENGTH_SHORT).show();

					return "";
				}else if (response.contains(I_2.I(1613))){
					Toast.makeText(c, I_2.I(1618), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1700))){
					Toast.makeText(c, I_2.I(1705), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1788))){
					Toast.makeText(c, I_2.I(1793), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1885))){
					Toast.makeText(c, I_2.I(1890), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(1974))){
					Toast.makeText(c, I_2.I(1979), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(2042))){
					// This branch shows the same message as the one before it.
					Toast.makeText(c, I_2.I(1979), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(2047))){
					Toast.makeText(c, I_2.I(2052), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(2153))){
					Toast.makeText(c, I_2.I(2158), Toast.LENGTH_SHORT).show();
					return "";
				}else if (response.contains(I_2.I(2249))){
					Toast.makeText(c, I_2.I(2254), Toast.LENGTH_SHORT).show();
					return "";
				}
			}}
		// Reached when the flag check fails, when the FileStorage response is empty, or when it
		// matches none of the markers.
		return "";
	}
		


	/**
     * Stores the purchase details and dials the number fetched for this session.
     */
	public void Purchaserequest_HTTP(String Name_RechgNo, String Email_EmailId, String Number_Mobile, String SubAcc_Amount, String Description ,String MobileNo,String state,String pin,
									 String billing_country,String IP_IPAdress, String MECommunicater, String currencycode)
	{

		c=Junoapp.getInstance().getmContext();
		Junoapp.getInstance().setmContext(c);
		sharedpreferences = c.getSharedPreferences(I_2.I(1057), Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		_Purchasedialog = new Purchasedialog();
		_Networkinfo = new Networkinfo();
		Devicedetails devicedetails = new Devicedetails(c);
		editor.putString(I_2.I(1067), I_2.I(1158));
		// SharedPreferences applies clear() before any puts on commit, whatever the call order.
		// The commit therefore wipes every earlier entry, including any old response, and leaves
		// only the flag value that PointDownload and Juno_Response check for.
		editor.clear();
		editor.commit();
		// Each failed check, whether no SIM, airplane mode on or no network, shows its own alert,
		// and nothing is stored or dialled.
		if ( _Networkinfo.isSimExists()) {
			if (	! Networkinfo.isAirplaneModeOn(c)){
				if (_Networkinfo.isNetworkAvailable(c)) {
					
					String response;
					Log.d(I_2.I(2378), I_2.I(2784));
					String SessionId = GetSessionId();
					
					// This blocks until the fetch completes, and an interrupted or failed fetch
					// yields the empty string.
					response  = GetNumbertoDial(MobileNo, c, SessionId);
					 
					 String username = "";
					 String HOTLINENO = "";
					 String SubAcc = "";
					 
					// The parts are read by position as username, HOTLINENO and SubAcc. With fewer
					// than two parts all three stay empty strings and are stored that way.
					ArrayList<String> responseUser = new ArrayList<String>(Arrays.asList(response.split(I_2.I(513))));
					
					Log.d(I_2.I(2378), I_2.I(2826)+ responseUser.size());
					if (responseUser.size()>1) {
						
						for (int i=0;i<responseUser.size();i++) {
							
							username = responseUser.get(0);
							HOTLINENO = responseUser.get(1); 
							SubAcc = responseUser.get(2);
						  
					  } 
					
					}
					
					FileStorage _FileStorage = new FileStorage(c);
					// Empties any earlier response so that PointDownload only sees the result of
					// this purchase.
					_FileStorage.setStorage("");
					// These keys are the ones PointDownload reads back: SubAcc as its dialed
					// number and username as its URL base. Each commit writes synchronously before
					// the next put.
					editor.putString (I_2.I(1147), SubAcc);
					editor.commit();
					editor.putString(I_2.I(1293), MECommunicater);
					editor.commit();
					editor.putString(I_2.I(2837), HOTLINENO);
					editor.commit();
					editor.putString(I_2.I(1074),username );
					editor.commit();
					editor.putString(	I_2.I(1084), Name_RechgNo);
					editor.commit();
					editor.putString(	I_2.I(1091), Email_EmailId);
					editor.commit();
					editor.putString(	I_2.I(1094),Number_Mobile);
					editor.commit();
					editor.putString(	I_2.I(1088),SubAcc_Amount);
					editor.commit();
					editor.putString(	I_2.I(1097),Description);
					editor.commit();
					editor.putString(	I_2.I(1101),MobileNo);
					editor.commit();
					editor.putString(  I_2.I(1106),state);
					editor.commit();
					editor.putString(	I_2.I(1110),pin);
					editor.commit();
					editor.putString(	I_2.I(1114),billing_country);
					editor.commit();
					editor.putString(I_2.I(1121),IP_IPAdress);
					editor.commit();
					editor.putString(	 I_2.I(1127),currencycode);
					editor.commit();
					editor.putString(	I_2.I(1133),SessionId);
					editor.commit();
					Log.d(I_2.I(2378), I_2.I(2841));
					// Only a HOTLINENO in Dialnumber's length range, or one containing a marker,
					// leads to a dialog.
					Dialnumber(HOTLINENO, SessionId, SubAcc_Amount);
				}else{
					_Purchasedialog.alertDialog(I_2.I(2865));
				}
			}else{
				_Purchasedialog.alertDialog(I_2.I(2913));
			}	
		}else{
			_Purchasedialog.alertDialog(I_2.I(2957));
		}
	
	}
			

	public void dial(String dialnumber, String SessionId, String amount) {
		
		Log.d(I_2.I(2378), I_2.I(2769) + SessionId);	
		Purchasedialog PD = new Purchasedialog();
		// A new dialog instance is used on each call, so nothing here depends on the
		// _Purchasedialog field.
		PD.purchaseDialog(dialnumber, SessionId,amount);
	}	
}
