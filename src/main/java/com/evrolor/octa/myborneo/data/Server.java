/*
 * Holds the app's endpoint URLs as static constants, built once when the class is first used. Each
 * constant appends a fixed path to a base URL that is decrypted at runtime from values returned by
 * the native library "api-keys". Several constants are aliases for the same endpoint; for example,
 * apiUrl and userUrl both end in getuser.php, and urlKpi and kpiUrl both end in getkpi.php.
 */
package com.evrolor.octa.myborneo.data;

import app.crypto.CryptoUtil;

public class Server {
	public static final String faqUrl;
	public static final String getAkunUrl ;
	public static final String getUserUrl;
	public static final String getAbsenUrl ;
	public static final String getDataUrl ;
	public static final String getCutiUrl ;
	public static final String getIzinUrl ;
	public static final String getTibUrl ;
	public static final String getKpiUrl ;
	public static final String getMeetingUrl ;

	public static final String beritaUrl ;
	public static final String workplanUrl ;
	public static final String tugasUrl ;
	public static final String tukarShiftUrl ;
	public static final String fileManUrl ;

	public static final String apiUrl ;
	public static final String API_URL ;
	public static final String userUrl ;
	public static final String absenUrl ;
	public static final String attendanceUrl ;
	public static final String shiftCheckUrl ;
	public static final String slipUrl ;
	public static final String mainUrl ;
	public static final String urlKpi ;
	public static final String kpiUrl ;
	public static final String urlChecklist ;
	public static final String imageUrl ;
	
	static{
		// This must run before any native method is called. If the library cannot be loaded, class
		// initialization fails and every later use of Server throws.
		System.loadLibrary("api-keys");
		// Paths are appended with no separator, so the decrypted base must end with "/" for
		// "faq.html" to land as a path under it.
		faqUrl = getBaseUrl()+"faq.html";
		getBaseUrl();
		getAkunUrl = getBaseUrl()+"getakun.php";
		getUserUrl = getBaseUrl()+"getuser.php";
		getAbsenUrl = getBaseUrl()+"getabsen.php";
		getDataUrl = getBaseUrl()+"getdata.php";
		getCutiUrl = getBaseUrl()+"getcuti.php";
		getIzinUrl = getBaseUrl()+"getizin.php";
		getTibUrl = getBaseUrl()+"gettib.php";
		getKpiUrl = getBaseUrl()+"getkpi.php";
		getMeetingUrl = getBaseUrl()+"getmeeting.php";
		beritaUrl = getBaseUrl()+"berita.php";
		workplanUrl = getBaseUrl()+"workplan.php";
		tugasUrl = getBaseUrl()+"tugas.php";
		tukarShiftUrl = getBaseUrl()+"tukarshift.php";
		getBaseUrl();
		getBaseUrl();
		fileManUrl = getFileManUrl();
		apiUrl = getBaseUrl()+"getuser.php";
		API_URL = getBaseUrl()+"berita.php";
		userUrl = getBaseUrl()+"getuser.php";
		absenUrl = getBaseUrl()+"getabsen.php";
		attendanceUrl = getBaseUrl()+"getabsen.php";
		shiftCheckUrl = getBaseUrl()+"getabsen.php";
		slipUrl = getBaseUrl()+"getdata.php";
		mainUrl = getBaseUrl()+"getdata.php";
		urlKpi = getBaseUrl()+"getkpi.php";
		kpiUrl = getBaseUrl()+"getkpi.php";
		urlChecklist = getBaseUrl()+"tugas.php";
		imageUrl = getBaseUrl()+"fileman/menu/";
	}
	public static native String GETKEYA();
	public static native String GETUSNA();
	public static native String BASEURL();

	public static String getFileManUrl(){
		String url = "https://portal.example/";
		// Each call reads both native values again and decrypts again; nothing is cached between
		// calls.
		String base = BASEURL();
		String key = GETKEYA();
		try {
			String path = CryptoUtil.decrypt(key,base);
			// On success, "fileman/" follows the decrypted base. On failure, the default URL is
			// returned without "fileman/" appended.
			url = path+"fileman/";
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return url;
	}
	// the base URL is stored encrypted in the native library
	public static String getBaseUrl(){
		// Each call fetches the key and the encrypted base from native code and decrypts them. Any
		// exception only prints its stack trace, so a failure yields the default URL instead of
		// propagating.
		String url = "https://portal.example/";
		String base = BASEURL();
		String key = GETKEYA();
		try {
			url = CryptoUtil.decrypt(key,base); 
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return url;
	}

}
