package obnoro.apps.gpstools.gps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import obnoro.apps.gpstools.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {
	LocationManager locationManager;
	TextView providerView, accuracyView, speedView, latitudeView, longitudeView, altitudeView, addressView;
	Button mapButton, shareButton;
	private AdView adView;
	private InterstitialAd interstitialAd;
	
	
	//전면광고 읽어오는 메소드
	private void loadInterstitialAd() {
		//전면광고발생을 위한 객체생성
		interstitialAd = new InterstitialAd(this);
		//광고단위아이디 설정
		interstitialAd.setAdUnitId(getString(R.string.inst_placement));
		
		//광고요청 생성
		AdRequest adRequest = new AdRequest.Builder().build();
		//로드할광고 설정
		interstitialAd.loadAd(adRequest);
		
	}//loadInterstitialAd
	
	/**
	 * These hold the latest fix and stay at zero until the first one arrives, so the map button
	 * before any fix opens the position 0,0.
	 */
	float accuracy = 0.0f;
	double altitude = 0.0d;
	double latitude = 0.0d;
	double longitude = 0.0d;
	String provider = null;
	float speed = 0.0f;
	/**
	 * Null until the first fix's address lookup ends, so sharing before then sends a null text extra.
	 */
	String statusText = null;
	
	private boolean gpsEnabled;
	private boolean networkEnabled;
	private boolean passiveEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//화면을 세로로 설정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.location);
		
		//전면광고 로드
		loadInterstitialAd();
		
		//배너광고
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		Log.i("GpsStatus", "OnCreate");

		providerView = (TextView) findViewById(R.id.txv_provider_data);
		accuracyView = (TextView) findViewById(R.id.txv_accuracy_data);
		speedView = (TextView) findViewById(R.id.txv_speed_data);
		latitudeView = (TextView) findViewById(R.id.txv_latitude_data);
		longitudeView = (TextView) findViewById(R.id.txv_longitude_data);
		altitudeView = (TextView) findViewById(R.id.txv_altitude_data);
		addressView = (TextView) findViewById(R.id.txv_address);
		mapButton = (Button) findViewById(R.id.btn_google_map);
		shareButton = (Button) findViewById(R.id.btn_share);
		
		//LocationManager객체 얻어오기
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		//Criteria, Best Provider 찾기위한 Criteria 객체생성
		Criteria criteria = new Criteria();
		//조건설정
		criteria.setAccuracy(Criteria.NO_REQUIREMENT); //정확성
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT); //전력
		criteria.setAltitudeRequired(false); //고도
		criteria.setCostAllowed(false);
		
		//위에서 설정한 조건을 파라미터로 대입하여 그에 맞는 Provider를 가져옴
		String bestProvider = locationManager.getBestProvider(criteria, true);
		// Only logged; the providers actually requested in onResume come from
		// updateProviderStatus.
		Log.i("GpsStatus", "BEST GPS = " + bestProvider);

		//Provider Enable 체크
		updateProviderStatus();
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			// The listener is set just before show() so sharing happens only after the
			// interstitial closes. loadInterstitialAd runs only in onCreate, so once the ad has
			// been shown, later clicks take the direct path.
			@Override
			public void onClick(View v) {
				//전면광고가 잘 읽어오고 했는지 체크
				if(interstitialAd.isLoaded()) {
					
					//setAdLitener : 전면광고이벤트를 처리할 리스너
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							//광고가 닫히면 처리할 작업
							
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("text/plain");
							i.putExtra(Intent.EXTRA_TEXT, statusText);
							
							startActivity(Intent.createChooser(i, "SHARE"));
						}//onAdClosed
					});
					
					//전면광고가 출력되도록함
					interstitialAd.show();
				}else {
					//광고가 로드되지 않은 경우 아래의 내용 실행
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_TEXT, statusText);
					
					startActivity(Intent.createChooser(i, "SHARE"));
				}//if
			}//onClick
		});
		
		// Set and Listener of Button
		mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//전면광고가 잘 읽어오고 했는지 체크
				if(interstitialAd.isLoaded()) {
					
					//setAdLitener : 전면광고이벤트를 처리할 리스너
					interstitialAd.setAdListener(new AdListener() {
						
						// latitude and longitude are read when the ad closes, not when the button
						// was pressed.
						@Override
						public void onAdClosed() {
							//광고가 닫히면 처리할 작업
							//openMap(double, double)메소드를 호출하면서 파라미터에 현재위도, 경도값을 넣는다
							openMap(latitude, longitude);
						}//onAdClosed
					});
					
					//전면광고가 출력되도록함
					interstitialAd.show();
				}else {
					//광고가 로드되지 않은 경우 아래의 내용 실행
					openMap(latitude, longitude);
				}//if
			}//onClik
		});
	}//onCreate

	/**
	 * Both listeners write the same fields, so the screen and statusText show whichever provider
	 * reported last.
	 */
	LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
			accuracy = location.getAccuracy();
			speed = location.getSpeed();
			provider = location.getProvider();
			
			providerView.setText(provider);
			accuracyView.setText(Float.toString(accuracy));
			speedView.setText(Float.toString(speed));
			
			latitudeView.setText(Double.toString(latitude));
			longitudeView.setText(Double.toString(longitude));
			altitudeView.setText(Double.toString(altitude));
			showAddress(location);

			Log.i("GpsStatus", "onLocationChanged");
		}

		public void onProviderDisabled(String arg0) {
			Log.i("GpsStatus", "onProviderDisabled");
		}

		public void onProviderEnabled(String arg0) {
			Log.i("GpsStatus", "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			}

			Log.i("GpsStatus", "onStatusChanged");			
		}
	};
	
	/**
	 * This listener, like gpsListener, looks the address up once per fix through showAddress, for the
	 * address view and statusText alike.
	 */
	LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
			accuracy = location.getAccuracy();
			speed = location.getSpeed();
			provider = location.getProvider();
			
			providerView.setText(provider);
			accuracyView.setText(Float.toString(accuracy));
			speedView.setText(Float.toString(speed));
			
			latitudeView.setText(Double.toString(latitude));
			longitudeView.setText(Double.toString(longitude));
			altitudeView.setText(Double.toString(altitude));
			showAddress(location);
			
			Log.i("GpsStatus", "onLocationChanged");
		}

		public void onProviderDisabled(String arg0) {
			Log.i("GpsStatus", "onProviderDisabled");
		}

		public void onProviderEnabled(String arg0) {
			Log.i("GpsStatus", "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			}
			
			Log.i("GpsStatus", "onStatusChanged");			
		}
	};
	
    //구글 지도 소환하는 메소드(현재 위도, 경도 파라미터로 받음)
    public void openMap(double lat, double lng){
    	//구글지도 호출을 위한 인텐트 생성
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "geo:%f,%f", lat, lng)));
    	//패키지 설정
    	intent.setPackage("com.google.android.apps.maps");
    	//출력
    	startActivity(intent);
    }//openMap    

	/**
	 * The geocoder blocks on the network, so the address is looked up off the UI thread and shown
	 * with the share text when it arrives.
	 */
	void showAddress(final Location location) {
		new Thread(new Runnable() {
			public void run() {
				final String address = lookupAddress(location.getLatitude(), location.getLongitude());
				runOnUiThread(new Runnable() {
					public void run() {
						addressView.setText(address);

						statusText = String.format(
							"- GPS STATUS -\nLatitude : %f\nLongitude : %f\nAltitude : %f\nProvider : %s\nAccuracy : %f\nSpeed : %f\nAddress : %s"
							, latitude, longitude, altitude, provider, accuracy, speed, address);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns the first address line of at most one result, or null when the geocoder throws,
	 * returns null or finds nothing.
	 */
	public String lookupAddress(double lat, double lng) {
		String addr = null; // 이곳에 주소값 저장
		
		
		//위도, 경도로부터 주소를 얻어오는 클래스 객체생성
		//Geocoder:위도, 경도로부터 주소를 얻어오는 클래스
		//Locale - 언어, 지역 : 디폴트로 사용자가 설정한 언어를 사용
		Geocoder gc = new Geocoder(this, Locale.getDefault());

		Log.i("GpsStatus", "LOCALE = " + Locale.getDefault().toString());
		
		//위도, 경도로 얻은 주소 목록
		List<Address> list = null;

		// Any exception, such as a geocoder I/O failure, leaves list null and is handled below as
		// a failed lookup.
		try {
			//getFromLocation(위도, 경도, 가져올 정보의 최대 결과의 수)
			// Reverse GeoCoding
			list = gc.getFromLocation(
				lat, lng, 1); 
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list == null) {
			Log.i("GpsStatus", "주소 데이터 얻기 실패");
			return addr;
		}

		// An empty list also returns null, but without the failure log.
		if (list.size() > 0) {
			//주소 전체를 얻어옴
			Address address = list.get(0);
			
			addr = address.getAddressLine(0).toString();
			
			Log.i("GpsStatus", "address = " + addr);
		}

		return addr;
	}//lookupAddress

	/**
	 * onResume reads gpsEnabled and networkEnabled to decide which listeners to register;
	 * passiveEnabled is only logged.
	 */
	public void updateProviderStatus() {
		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.i("GpsStatus", "GPS Enable = " + gpsEnabled);

		networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Log.i("GpsStatus", "NETWORK Enable = " + networkEnabled);

		passiveEnabled = locationManager
				.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
		Log.i("GpsStatus", "PASSIVE Enable = " + passiveEnabled);
	}

	@Override
	protected void onPause() {
		
		//배너광고노출중 일시정지
		if(adView != null) {
			adView.pause();
		}//if
		
		super.onPause();
		Log.i("GpsStatus", "OnPause");

		//자동 업데이트 제거
		locationManager.removeUpdates(gpsListener);
		// No fixes are delivered while paused; onResume registers the listeners again.
		locationManager.removeUpdates(networkListener);
	}

	
	//액티비티가 화면에 다시 나타날때 호출되는 메소드
	@Override
	protected void onResume() {
		
		//배너광고 재개하기
		if(adView != null) {
			adView.resume();
		}//if
		
		super.onResume();
		Log.i("GpsStatus", "OnResume");

		// Checked again on every resume because providers can be switched on or off while the
		// activity is paused.
		updateProviderStatus();
		
		//활성화된 Provider로 위치 업데이트 요청
		if (gpsEnabled) {
			// A minimum time and distance of 0 request every fix the provider produces.
			locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 
				0, 0, 
				gpsListener
			);
			

		}
		
		// GPS and network can both be registered at once.
		if (networkEnabled) {
			locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 
				0, 0, 
				networkListener
			);

		}
		
	}//onResume
	
	@Override
	public void onDestroy() {
		//배너광고 노출중에 종료할 때
		if(adView != null) {
			adView.destroy();
		}//if
		
		super.onDestroy();
	}//onDestroy

}
