package obnoro.apps.gpstools.tinycompass.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import obnoro.apps.gpstools.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import unnamed.SmoothingUtil;

/**
 * Wallpaper Service that draws a rotating compass image over a background image
 */
public class MyCompassWallpaper extends WallpaperService {
	
	@Override
	public Engine onCreateEngine() {
		return new CompassEngine();
	}

	/**
	 * This one object is registered as the sensor listener and the GPS listener, and it also runs
	 * the draw loop on its Handler.
	 */
	class CompassEngine extends Engine implements SensorEventListener, LocationListener {
		private SensorManager sensorManager;    
	    private Sensor accelerometer;
	    private Sensor magnetometer;
	    private LocationManager locationManager;
	    private Location location;
	    
	    private Bitmap scaledBackground;    // will store the background image 
	    private double azimuth = 0; // holds the calculated azimuth
	  	private GeomagneticField geomagneticField; // stores Earth's magnetic field at a specified point to get declination
	    private String latText, longText; // stores lat, long and the heading to be displayed on screen
	    private String bearingText;

	    private float[] geomagneticValues = new float[3]; // holds magnetic sensor values
	    private float[] gravityValues = new float[3];     // holds gravity sensor values
	    private float[] rotationMatrix = new float[9];    // holds rotation matrix
	    private float[] orientationValues = new float[3]; // holds orientation values
	    private float[] filteredValues = new float[3];    // holds the smoothened sensor values
	    
	    
	    private boolean visible = true;
	    private final Handler handler = new Handler();
	    private final Runnable frameRunnable = new Runnable() {
	        @Override
			public void run() {
	            drawFrame();
	        }
	    };
	    /**
	     * 60 ms between frames, which is about 16 frames per second.
	     */
	    private long frameDelay = 120 / 2;
		private Paint bitmapPaint;
		private Paint textPaint;
		private Paint smallTextPaint;
		private int screenWidth, screenHeight;
		private Bitmap backgroundBitmap;
	    private Bitmap compassImage;  // will hold reference to the image object 
	    private Matrix drawMatrix;

	    // initialize your CompassEngine here - 
	    public CompassEngine() {
			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			textPaint = new Paint();
	        textPaint.setColor(Color.parseColor("#DADADA"));
	        textPaint.setStyle(Paint.Style.STROKE); // looks nicer :)
	        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	        textPaint.setTextSize(50);
	        textPaint.setAntiAlias(true);
	        
	        // Copies colour, style, typeface and anti-aliasing from textPaint. Only the text size
	        // differs.
	        smallTextPaint = new Paint(textPaint);
	        smallTextPaint.setTextSize(30);
	        
	        compassImage = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
	        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_background);
	        drawMatrix = new Matrix();
	        
	        // register our Runnable onto our Handler
	        handler.post(frameRunnable);
		}
	    
	    // set the azimuth
	    public void setAzimuth(float az) {
	        azimuth = az;
	    }
	    /**
	     * This method is called when the visibility state of the surface is changed. 
	     * It is responsible for starting animations and sensor listeners when the surface is being displayed, 
	     * and stopping them when the surface is hidden. This way, 
	     *   the animations are not run when the live wallpaper is not currently visible, 
	     *   saving valuable CPU resources for other applications.
	     * @param visible whether the wallpaper is visible
	     */
		@Override
		public void onVisibilityChanged(boolean visible) {
			
			this.visible = visible;
			if (visible) {
	            registerSensors();
	            handler.post(frameRunnable);
	        } else { 
	        	unregisterSensors();
	            handler.removeCallbacks(frameRunnable);
	        }
			
		}  
		/*
		 * do all your cleanup here to make sure we don't run in the background when we don't have to
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// drawFrame checks this flag, so a frame already in progress does not post another
			// one.
			visible = false;
            handler.removeCallbacks(frameRunnable);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			
			this.screenWidth = width;
			this.screenHeight = height;
			// The background is scaled to the exact surface size, so drawing it at (0, 0) fills
			// the screen.
			scaledBackground = Bitmap.createScaledBitmap(backgroundBitmap, width, height, true);
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		private void drawFrame() {
	        final SurfaceHolder holder = getSurfaceHolder();
	        
	        try {
	        	Canvas c = holder.lockCanvas();
	            // lockCanvas can return null when the surface is not ready. Unlock only a canvas
	            // that was actually locked.
	            if(c != null) drawCompass(c);
	            if(c != null) holder.unlockCanvasAndPost(c);
	        
	            // Clears any pending frame before posting the next one. The constructor,
	            // onVisibilityChanged and this method all post, so without this several draw loops
	            // could run at once.
	            handler.removeCallbacks(frameRunnable);
	            if(visible) handler.postDelayed(frameRunnable, frameDelay);
	        } catch (Throwable t) {
	            // a failed frame is ignored and no further frame is scheduled
	        }
	    }

	    public void drawCompass(Canvas canvas) {

	        canvas.drawBitmap(scaledBackground, 0, 0, null);
	        // get the heights and widths of the images
	        int compassImageWidth = compassImage.getWidth();
	        int compassImageHeight = compassImage.getHeight();

	        // if for whatever reason the compass image is bigger than the screen, resize by 0.85
	        if(compassImage.getWidth() > canvas.getWidth() || compassImage.getHeight() > canvas.getHeight()) {
	        	compassImage = Bitmap.createScaledBitmap(compassImage, (int)(compassImageWidth*0.85), (int)(compassImageHeight*0.85), true);
	        }

	        // get the center of the scaled image
	        int w2 = compassImage.getWidth()/2;
	        int h2 = compassImage.getHeight()/2;
	        
	        // calculate center of screen
	        int x = screenWidth / 2 - w2;
	        int y = screenHeight / 2 - h2;

	        // Turns the image against the heading so its north mark keeps pointing north. For
	        // example, an azimuth of 90 gives 270, which is a quarter turn back. The cast drops
	        // the fraction.
	        int rotation = (int)(360.0 - azimuth);
	        drawMatrix.reset();
	        // The rotation is about the image's own centre, and the translate comes after it.
	        // Swapping these two steps would rotate the image about a point off the screen centre.
	        drawMatrix.setRotate(rotation, w2, h2);
	        drawMatrix.postTranslate(x, y);

	        // finally, draw our compass image to the canvas along with the drawMatrix
	        canvas.drawBitmap(compassImage, drawMatrix, bitmapPaint);
	        
	        if(bearingText != null) {
	        	// The bearing text is centred horizontally and sits 50 px above the top of the
	        	// compass image.
	        	float bearingWidth = textPaint.measureText(bearingText);
		        
		        // draw the bearing text centered at the top of the image
		        canvas.drawText(bearingText, (screenWidth - bearingWidth) / 2, screenHeight / 2 - h2 - 50, textPaint);
	        }
	        if(latText != null && longText != null) {
	        	// The coordinates sit 70 px below the bottom of the image.
	        	String locText = latText + "     " + longText;
		        float locWidth = smallTextPaint.measureText(locText);
		        // draw the lat, long below the bottom of the image
		        canvas.drawText(locText, (screenWidth - locWidth)/2, screenHeight / 2 + h2 + 70, smallTextPaint);
	        }
	        
	    }

	   
	    private void registerSensors() {
	        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	        
	        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

	        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
	        // here the last location is used and onLocationChanged is called to pass on the lat and long to the screen text
	        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
			Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(lastLocation != null) { // if we get a last known location by GPS, we use it
				location = lastLocation;
			} else {  // else we try that given by network
				lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if(lastLocation != null) {
					location = lastLocation;
				} else { // else we use a "FIXED" fallback location
					// The provider name "FIXED" must match the check in updateLocationText, so the
					// screen shows N/A. These coordinates are still used for the declination.
					location = new Location("FIXED");
					location.setAltitude(1);
					location.setLatitude(43.296482);
					location.setLongitude(5.36978);
				}
			}

			/*
			 * getting the lat, long using the location object here simply causes it to appear on screen
			 */
			onLocationChanged(location);
	    }
	  
	   private void unregisterSensors() {
		   // Uses the managers and sensors that registerSensors stored, so it must follow a
		   // registerSensors call.
		   sensorManager.unregisterListener(this, accelerometer);
		   sensorManager.unregisterListener(this, magnetometer);
		   locationManager.removeUpdates(this);
	   }
	
		@Override
		public void onLocationChanged(Location location) {
			this.location = location;              
			// display the current latitude and longitude on the screen in real-time
			updateLocationText(location);
			// create a GeomagneticField instance for current location
	        geomagneticField = new GeomagneticField(
	                (float)this.location.getLatitude(),
	                (float)this.location.getLongitude(),
	                (float)this.location.getAltitude(),
	                System.currentTimeMillis()
	        );
		}
	
		@Override
		public void onProviderDisabled(String provider) {
			
		}
	
		@Override
		public void onProviderEnabled(String provider) {
			
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// we get here if the sensor's accuracy changes
			switch(sensor.getType()) {
			   case Sensor.TYPE_MAGNETIC_FIELD:             // we check if the sensor is the magnetometer
				   
		            break;
			}
			
		}
	
		@Override
		public void onSensorChanged(SensorEvent event) {
			// we get here if the sensor values change
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) { // we check that the sensor changing is an accelerometer
	        	// we need to use a low pass filter to make data smoothened
	        	filteredValues = SmoothingUtil.smoothValues(event.values, gravityValues); // we get the smoothened data from the data and the previous gravity values
	        	// Copied element by element so gravityValues keeps its own array, whatever array
	        	// smoothValues hands back in filteredValues.
	        	gravityValues[0] = filteredValues[0];
	        	gravityValues[1] = filteredValues[1];
	        	gravityValues[2] = filteredValues[2];
	        }
	        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
	        	// we need to use a low pass filter to make data smoothened
	        	filteredValues = SmoothingUtil.smoothValues(event.values, geomagneticValues); // we get the smoothened data from the data and the previous geomagnetic values
	        	geomagneticValues[0] = filteredValues[0];
	        	geomagneticValues[1] = filteredValues[1];
	        	geomagneticValues[2] = filteredValues[2];
	        }
	        // get rotation matrix given the gravity and geomagnetic matrices
	        SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);
	        SensorManager.getOrientation(rotationMatrix, orientationValues);
	        
	        // getOrientation gives the azimuth in radians, from -π to π.
	        azimuth = orientationValues[0]; // orientation contains azimuth, pitch and roll -
	        // now we convert radian to degrees
	        azimuth = Math.toDegrees(azimuth);
	        
	        if(geomagneticField != null) { // if we have the magnetic values for the given geo-coordinates, we then use it
	        	// Declination, in degrees and positive to the east, turns the magnetic heading
	        	// into a heading from true north.
	        	azimuth += geomagneticField.getDeclination();
	        }
	        
	        // finally correct the azimuth
	        if (azimuth < 0) { // if the azimuth is less than 0 then simply add 360 to it
	            azimuth += 360;
	        }
	        
	        // now we have the azimuth of the compass, we proceed to set this to our compass image
	        setAzimuth((float)azimuth);
	        
	        // here we update the text displaying the heading below the image
	        updateHeading(azimuth);
	
		}
		
		/**
		 * 
		 * @param az - azimuth
		 */
		private void updateHeading(double az) {
			// Stays empty if the index falls outside 0 to 15, which leaves only the degree value
			// in the text.
			String bearing = "";
			// Splits the circle into 16 sectors of 22.5° and pairs them, so each of the eight
			// points covers 45° centred on its direction. For example, 100° gives 100 / 22.5 =
			// 4.44, so index 4 and "E"; 350° gives index 15 and "N".
			int heading = (int) (az / 22.5);
			
			switch(heading) {
				case 0 : case 15 : bearing = "N"; break;
				case 1 : case 2  : bearing = "NE"; break;
				case 3 : case 4  : bearing = "E"; break;
				case 5 : case 6  : bearing = "SE"; break;
				case 7 : case 8  : bearing = "S"; break;
				case 9 : case 10 : bearing = "SW"; break;
				case 11: case 12 : bearing = "W"; break;
				case 13: case 14 : bearing = "NW"; break;
			}
			// Builds text such as "95° E", using the degree sign U+00B0.
			this.bearingText = (int) az + "" + (char)(0x00B0) + " " + bearing;
		}
		
		private void updateLocationText(Location location) {
			NumberFormat nf;
			// just a check to see if we have received the fixed fallback co-ordinates
			if("FIXED".equals(location.getProvider())) {
				latText = "N/A";
				longText = "N/A";
				return;
			}
			
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			// With a fixed '.', locales that use a comma still show "43.30" for 43.296482.
			symbols.setDecimalSeparator('.'); // always use '.' as the decimal separator
			nf = new DecimalFormat("#0.00", symbols);
			
			latText = "Lat : " + nf.format(location.getLatitude());
			longText = "Long : " + nf.format(location.getLongitude());
		}
		
	}
}
