/*
 * Runs the map screen of an area and distance measuring tool: it shows saved measures as shapes,
 * lets the user draw a new area (PolygonEditor) or route (RouteEditor), and lets them pick, edit,
 * rename or delete a saved one. Touches from the map fragment's drag listener and the single-tap
 * detector go to whichever editor measureMode selects, and mode 0 means a touch picks a saved
 * measure instead. The toolbar menu is rebuilt for each screen state (map, new measure, selected
 * measure, editing), and viewState records whether the plain map menu is shown. Save, saved-list
 * and place-search screens return through onActivityResult under request codes 99, 98 and 1. Saved
 * measures live in AppState.savedMeasures and the chosen one in AppState.selectedMeasure, both
 * shared through AppState; values are shown in the unit strings held by GlobalVariable.
 */
package obnoro.apps.gpstools.areameasure.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.areameasure.map.Joy_MySupportMapFragment;
import obnoro.apps.gpstools.weatherforecast.data.GlobalVariable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.BaseDrawerActivity;
import unnamed.DragFrameLayout;
import unnamed.GlobalMenu;
import unnamed.MeasureDatabase;
import unnamed.MeasurePoint;
import unnamed.MeasureRecord;
import unnamed.MeasureUtils;
import unnamed.PlaceInfo;
import unnamed.PolygonEditor;
import unnamed.Refreshable;
import unnamed.RouteEditor;
import unnamed.UnitConversions;

public class Joy_MapsActivity extends BaseDrawerActivity implements LocationListener, OnMapReadyCallback, GlobalMenu.HeaderClickListener, Refreshable {


    /**
     * Stays null until onMapReady runs, so map-using methods such as setMapType and
     * updateMapTypeMenu check it first.
     */
    private GoogleMap map;

    /**
     * Request code for the place search started in openPlaceSearch and matched in
     * onActivityResult; the save screen uses 99, the saved-measure list 98 and the permission
     * request 202.
     */
    int placeRequestCode = 1;
    /**
     * Pixel distance a finger must move from its down point, on either axis, before ACTION_MOVE
     * events are passed to the editors as a drag.
     */
    private final float touchSlop = 10.0f;
    /**
     * Screen position of the last ACTION_DOWN, kept so later ACTION_MOVE events can be compared
     * with it against touchSlop.
     */
    private float downX, downY;
    private Animation fabOpenAnim,fabCloseAnim,rotateForwardAnim,rotateBackwardAnim;
    private   FloatingActionButton fabMain,fabDistance,fabArea;
    private InterstitialAd interstitialAd;
    /**
     * Holds the unit dialog that is showing so that its item click handler can dismiss it after
     * applying the choice.
     */
    Dialog unitDialog;
    Toolbar toolbar;

    int areaUnitIndex=0      ;//0 = hectare
    int viewState=99;//1 = when user is editing measurements
    int measureMode=0;//1=polygon, 2=polyline
    int distanceUnitIndex=0    ;//0 = meters
    boolean isEditing=false;

    /**
     * Set just before locateUser passes a fix to onLocationChanged; onLocationChanged centers the
     * camera only while it is true and clears it, so each set gives one centering.
     */
    boolean needsInitialCenter=false;

    /**
     * Entry order must match the index cases in showAreaUnitDialog and the indices in
     * syncUnitSelection, e.g. index 1 is acre in all three; appendSquare("km") gives "km²" for the
     * label.
     */
    CharSequence[] areaUnitNames = new CharSequence[]{
            "Hectare (ha)",
            "Acre (ac)",
            "Square Meter (m\u00b2)",
            "Square Kilometer ("+appendSquare("km")+")",
            "Square Feet ("+appendSquare("ft")+")",
            "Square Yard ("+appendSquare("yd")+")",
            "Square Mile ("+appendSquare("mi")+")",
    };

    /**
     * Same order rule as areaUnitNames, matched against showDistanceUnitDialog and
     * syncUnitSelection: 0 meter, 1 km, 2 feet, 3 yard, 4 mile.
     */
    CharSequence[] distanceUnitNames = new CharSequence[]{
            "Meter (m)",
            "Kilo Meter (km)",
            "Feet (ft)",
            "Yard (yd)",
            "Mile (mi)",
    };
    /**
     * Editor for the area being drawn or edited while measureMode is 1; the area and distance
     * start listeners null the other editor, and resetMeasureState and showEditMenu null both.
     */
    PolygonEditor areaMeasurer=null;
    RouteEditor distanceMeasurer=null;
    /**
     * Toolbar toggles that decide whether redrawOverlays draws saved areas and saved routes; the
     * arrow icon on each menu item shows the current setting.
     */
    boolean showArea = true;
    boolean showDistance = true;
    /**
     * Id of the saved measure the user has picked, or -1 when none; refresh, save, edit and delete
     * all branch on it.
     */
    int selectedMeasureId = -1;
    /**
     * Fed every touch from the map fragment so that onSingleTapConfirmed in SingleTapListener can
     * tell a single tap from other gestures.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * The update listeners locateUser registers, one per provider. A later press registers the same
     * listener again, which replaces its request; onDestroy removes both.
     */
    private android.location.LocationListener networkUpdates, gpsUpdates;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unregisters the provider listeners that locateUser added, before the activity is torn down;
     * a null field means locateUser never registered that provider.
     */
    @Override
    protected void onDestroy() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (networkUpdates != null) locationManager.removeUpdates(networkUpdates);
        if (gpsUpdates != null) locationManager.removeUpdates(gpsUpdates);
        super.onDestroy();
    }

    /**
     * Starts loading one interstitial when the activity is created; the main button shows it only
     * if isLoaded() is true at the moment of the press.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

// Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Sets up the layout, ad, map callback, touch routing, toolbar and floating buttons; the map
     * itself arrives later in onMapReady, so nothing here may use map directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        initInterstitialAd();
        // The shared current measure and the loaded measure list are reset per activity instance.
        // Code that reads AppState.selectedMeasure must therefore handle null.
        AppState.selectedMeasure = null;
        AppState.savedMeasures=new ArrayList<MeasureRecord>();
        selectedMeasureId=-1;

        // Without Play Services the user gets a toast and is sent to the store page for the
        // services package; finish() only schedules closing, so the rest of onCreate still runs.
        if (!checkPlayServices()) {
            Toast.makeText(getApplicationContext()," Update  or Install Google Play Service...",Toast.LENGTH_SHORT).show();
            final String appPackageName = "com.google.android.gms";
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
            finish();
        }

        final Joy_MySupportMapFragment mapFragment = (Joy_MySupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady on this activity receives the map once it is ready; until then map stays
        // null.
        mapFragment.getMapAsync(this);

        gestureDetector = new GestureDetectorCompat(this, new SingleTapListener());
        mapFragment.setDragListener(new DragFrameLayout.DragListener() {
            @Override
            public void onDrag(MotionEvent ev) {
                try {
                    // The gesture detector sees each event first so tap detection works no matter
                    // which branch below handles the event.
                    Joy_MapsActivity.this.gestureDetector.onTouchEvent(ev);

                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = ev.getX();
                        downY = ev.getY();
                        if (measureMode == 0) {//checking for selecting location
                            // The touch point in pixels is turned into a map coordinate at the
                            // current projection, and findMeasureId looks for a saved measure
                            // there using the current zoom.
                            LatLng newPos = map.getProjection().fromScreenLocation(new Point(Math.round(ev.getX()), Math.round(ev.getY())));
                            selectedMeasureId = MeasureUtils.findMeasureId(newPos, map.getCameraPosition().zoom);
                            if (selectedMeasureId != -1) {
                                // Re-centers on the touched point at the same zoom and swaps the
                                // toolbar to the selected-measure menu before the value is shown.
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(newPos, map.getCameraPosition().zoom));
                                showEditMenu();
                                // selectedMeasure.units must parse as a double, otherwise a
                                // NumberFormatException is thrown and swallowed by the catch
                                // below.
                                showMeasureResult(Double.parseDouble(AppState.selectedMeasure.units));

                            } else {
                                AppState.selectedMeasure = null;
                                // A touch away from any measure drops the selection and returns to
                                // the plain map menu with no editor active.
                                showMapMenu();
                                resetMeasureState();
                            }
                        } else if (measureMode == 1) {
                            // In area mode a finger going down is handed to the polygon editor
                            // through splitAtMidpoint; in route mode it goes to onTap.
                            areaMeasurer.splitAtMidpoint(ev);

                        } else if (measureMode == 2) {
                            distanceMeasurer.onTap(ev);
                        }
                    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                        // Movement counts as a drag once the x or the y distance from the down
                        // point reaches touchSlop (10 px), so a move of 30 px right and 4 px down
                        // drags too.
                        if (Math.abs(downX - ev.getX()) < touchSlop && Math.abs(downY - ev.getY()) < touchSlop) {
                        } else {
                            // Only drags past the slop reach the editors: area mode calls onMove
                            // and route mode calls onDown with the moving event.
                            if (measureMode == 1) {
                                areaMeasurer.onMove(ev);
                            } else if (measureMode == 2) {
                                distanceMeasurer.onDown(ev);
                            }
                        }
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        // Lifting the finger ends the drag in whichever editor is active; in mode
                        // 0 nothing happens.
                        if (measureMode == 1) {
                            areaMeasurer.onTouchEnd(ev);
                        } else if (measureMode == 2) {
                            distanceMeasurer.resetDrag();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        setupMapToolbar();

        fabMain = (FloatingActionButton) findViewById(R.id.multiple_actions);
        fabDistance=(FloatingActionButton)findViewById(R.id.action_a);
        fabArea=(FloatingActionButton)findViewById(R.id.action_b);
        fabOpenAnim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForwardAnim= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackwardAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        // When an interstitial is loaded, the menu opens only after the ad is closed, through the
        // listener set here; otherwise the menu toggles at once.
        fabMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    // setAdListener keeps only the latest listener, so each press installs the one
                    // that toggles the menu on close.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // For countinue events after finish ads
                            toggleFabMenu();
                        }
                    });
                    interstitialAd.show();
                } else {
                    // Ads are not loaded
                    toggleFabMenu();
                }

            }
        });

        fabDistance.setOnClickListener(distanceClickListener);
        fabArea.setOnClickListener(areaClickListener);

    }

    /**
     * Flips the two secondary buttons between shown and hidden with the open or close animation,
     * and rotates the main button forward or back to match.
     */
    public void toggleFabMenu(){
        if(fabExpanded){
            fabMain.startAnimation(rotateBackwardAnim);
            fabDistance.startAnimation(fabCloseAnim);
            fabArea.startAnimation(fabCloseAnim);
            // Clickable is turned off while hidden so the faded-out buttons cannot start a
            // measure.
            fabDistance.setClickable(false);
            fabArea.setClickable(false);
            fabExpanded=false;
            Log.d("Sam","close");

        }else{
            fabMain.startAnimation(rotateForwardAnim);
            fabDistance.startAnimation(fabOpenAnim);
            fabArea.startAnimation(fabOpenAnim);
            fabDistance.setClickable(true);
            fabArea.setClickable(true);
            fabExpanded=true;
            Log.d("Sam","open");
        }
    }

    //private methods
    private void setupMapToolbar()
    {

        // The toolbar starts with the plain map menu; showSaveMenu, showEditMenu and showMapMenu
        // later replace its items, and this single listener handles items from all four menus by
        // id.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.inflateMenu(R.menu.map_menu);//to show  measuring types
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int id = item.getItemId();

                if (id == R.id.action_normalmap) {
                    // Each map-type item calls setMapType, which also recolors the menu titles so
                    // the active type stands out.
                    setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (id == R.id.action_satelitemap) {
                    setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (id == R.id.action_terrianmap) {
                    setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (id == R.id.action_hybridmap) {
                    setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else

                if (id == R.id.action_map_search) {

                    openPlaceSearch();

                } else if (id == R.id.action_area) {
                    // Each press flips showArea and shows or clears the arrow icon as its check
                    // mark, then redraws so saved areas appear or vanish.
                    if (showArea) {
                        showArea = false;
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(null);
                    } else {
                        showArea = true;
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                    }
                    redrawOverlays();
                } else if (id == R.id.action_distance) {
                    // Same toggle as the area item, for saved routes and the showDistance flag.
                    if (showDistance) {
                        showDistance = false;
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);
                    } else {
                        showDistance = true;
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                    }
                    redrawOverlays();
                }


                else if(id == R.id.action_save)
                {
                // Saving opens the save screen under request code 99 only when the active editor
                // reports enough points; the result branch in onActivityResult then stores the
                // shape.
                if(measureMode==1)
                {
                    // hasMinimumPoints decides; the toast below names three points for an area.
                    if(areaMeasurer!=null && areaMeasurer.hasMinimumPoints())
                {
                    Intent intent = new Intent(Joy_MapsActivity.this, Joy_SaveMeasureActivity.class);
                    intent.putExtra("measureid", "-1");
                    startActivityForResult(intent, 99);
                }else {
                    Toast.makeText(getApplicationContext(),"Minimum three points require for save area...",Toast.LENGTH_SHORT).show();
                }
                }  else if(measureMode==2)
                {
                {
                    // For routes the toast names two points as the minimum.
                    if(distanceMeasurer!=null && distanceMeasurer.hasMinimumPoints() )
                    {
                        Intent intent = new Intent(Joy_MapsActivity.this, Joy_SaveMeasureActivity.class);
                        intent.putExtra("measureid", "-1");
                        startActivityForResult(intent, 99);
                    }else {
                        Toast.makeText(getApplicationContext(),"Minimum two points require for save distance...",Toast.LENGTH_SHORT).show();
                    }
                }
                }
            }
            else if(id == R.id.action_close)
            {
                // Leaving a new measure asks first; YES drops the drawing and returns to the map
                // menu.
                confirmEndMeasure();
            }
            else if(id == R.id.action_delete)
            {
                    confirmDelete();
                }
            else if(id == R.id.action_edit)
            {
                // Clearing and re-inflating resets titles and icons to the menu resource, so the
                // map-type colors and the arrow icons must be set again right after.
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.editsavemeasure_menu);

                updateMapTypeMenu();

                if (showArea) {
                    toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar.getMenu().findItem(R.id.action_area).setIcon(null);
                }
                if (showDistance) {
                    toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                } else {
                    toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);
                }
                // After the toolbar switches to the edit-save menu, the user chooses between
                // editing the shape and editing the measure's details.
                showEditChoice();

            }

            else if(id == R.id.action_edit_save)
            {
                // Stores the reshaped measure over the selected one; see saveEditedMeasure.
                saveEditedMeasure();
            }
            else if (id == R.id.action_edit_close)
            {
                // Closing the editor discards the changes: the selection is cleared and
                // redrawOverlays draws every saved measure from storage again.
                isEditing=false;
                selectedMeasureId=-1;
                AppState.selectedMeasure = null;

                redrawOverlays();
                showMapMenu();
                resetMeasureState();
            }
            return true;
            }


        });

        // The location button repeats the same locate-and-center step that onMapReady runs at
        // start.
        ImageButton btnLocation = (ImageButton)findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateUser();
            }

        });
        ImageButton btnEditMeasure = (ImageButton)findViewById(R.id.ivbtn_edit_measure);
        btnEditMeasure.setOnClickListener(editClickListener);
        ImageButton btnDeleteMeasure = (ImageButton)findViewById(R.id.ivbtn_delete_marker);
        btnDeleteMeasure.setOnClickListener(deleteClickListener);
    }





    /**
     * Tracks whether the distance and area buttons are currently opened out by toggleFabMenu().
     */
    private Boolean fabExpanded = false;
    /**
     * Starts a new area measure: the point-delete bar appears, the route editor is dropped, the
     * drawer is locked and a fresh PolygonEditor takes the map touches under measureMode 1.
     */
    View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            distanceMeasurer=null;
            measureMode=1;
            viewState=1;
            setDrawerLocked(true);
            areaMeasurer=new PolygonEditor(map, Joy_MapsActivity.this, Joy_MapsActivity.this);
            showSaveMenu();

        }
    };

    /**
     * Opens the unit picker for the kind being shown: an area while drawing an area or when the
     * selected measure has type 1, a distance for mode 2 or type 2; syncUnitSelection runs first
     * so the current unit is preselected.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(measureMode==1 || (AppState.selectedMeasure!= null && AppState.selectedMeasure.measureType==1)){
                syncUnitSelection();
                showAreaUnitDialog();
            }else if(measureMode==2 || (AppState.selectedMeasure!= null && AppState.selectedMeasure.measureType==2)){
                syncUnitSelection();
                showDistanceUnitDialog();
            }
        }
    };

    /**
     * Deletes the point chosen in the active editor; deleteSelectedPoint returns false when none
     * is chosen, which gives the toast. With no editor nothing happens.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (areaMeasurer != null) {
                if (!areaMeasurer.deleteSelectedPoint()) {
                    Toast.makeText(getApplicationContext(), "No point Selected... ", Toast.LENGTH_SHORT).show();
                }
            } else if (distanceMeasurer != null) {
                if (!distanceMeasurer.deleteSelectedPoint()) {
                    Toast.makeText(getApplicationContext(), "No point Selected... ", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };


    /**
     * Mirror of areaClickListener for routes: drops the area editor and makes a RouteEditor under
     * measureMode 2.
     */
    View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            areaMeasurer=null;
            viewState=1;
            measureMode=2;
            setDrawerLocked(true);
            distanceMeasurer=new RouteEditor(map, Joy_MapsActivity.this, Joy_MapsActivity.this);
            showSaveMenu();
        }
    };
    /**
     * Switches to the menu used while drawing a new measure and hides the floating buttons so no
     * second measure can be started.
     */
    void showSaveMenu(){
        viewState=1;
        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.savemeasure_menu);

        updateMapTypeMenu();

        if (showArea) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);
        }
        if (showDistance) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * Returns the screen to its plain state: viewState 99, drawer unlocked, delete bar and result
     * panel hidden, floating buttons back, and scroll and zoom gestures on. It uses map, so it
     * must run after onMapReady.
     */
    void showMapMenu(){
        viewState=99;
        setDrawerLocked(false);
        findViewById(R.id.ll_delete_marker).setVisibility(View.GONE);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);

        findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_show_area).setVisibility(View.GONE);

        toolbar.getMenu().clear();

        toolbar.inflateMenu(R.menu.map_menu);

        updateMapTypeMenu();

        if (showArea) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);
        }
        if (showDistance) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }
    /**
     * Menu for a picked saved measure; both editors are dropped because only the stored values are
     * shown until the user chooses to edit.
     */
    void showEditMenu(){
        areaMeasurer=null;
        distanceMeasurer=null;
        viewState=1;

        findViewById(R.id.multiple_actions).setVisibility(View.GONE);

        toolbar.getMenu().clear();

        toolbar.inflateMenu(R.menu.editmeasure_menu);

        updateMapTypeMenu();

        if (showArea) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);
        }
        if (showDistance) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);
        }
    }

    /**
     * A null map ends the activity; otherwise the map is set up before locateUser, which calls
     * map.setMyLocationEnabled and so needs map assigned.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            this.map = googleMap;
            // The hybrid type is the starting view, and setMapType highlights it in the menu.
            setMapType(GoogleMap.MAP_TYPE_HYBRID);
            setUiControls(false);
            locateUser();

            // Starts from an empty map, then redrawOverlays reloads the saved measures and draws
            // them shortly after.
            map.clear();
            redrawOverlays();

            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (measureMode == 1) {
                        // A tap on empty map clears the marker selection in the active editor.
                        areaMeasurer.selectMarker(null, false);
                    } else if (measureMode == 2) {
                        distanceMeasurer.selectMarker(null, false);
                    }
                }
            });
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
            // Passing the tapped marker selects it in the active editor; returning false lets the
            // map also run its default marker behavior.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (measureMode == 1) {
                        areaMeasurer.selectMarker(marker, true);
                    } else if (measureMode == 2) {
                        distanceMeasurer.selectMarker(marker, true);
                    }
                    return false;
                }
            });
        } else {
            finish();
        }
    }



    /**
     * Puts the map menu back first, then opens the saved-measure list; the chosen measure comes
     * back under request code 98.
     */
    public void openSavedMeasures() {

        showMapMenu();
        startActivityForResult(new Intent(this, Tab_Activity.class), 98);
    }

    /**
     * Returns to the map menu before showing settings, which use no result code.
     */
    public void openSettings() {

        showMapMenu();
        startActivity(new Intent(this, Joy_SettingActivity.class));
    }

    @Override
    public void onGlobalMenuHeaderClick(View v) {

        // drawerLayout comes from BaseDrawerActivity; a tap on the drawer header just closes it.
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void refresh() {
        // With a measure selected, the value comes from the live editor if one exists, otherwise
        // from the stored selectedMeasure.units. That last path needs selectedMeasure to be non-null.
        if(selectedMeasureId!=-1){
            // Example: with a measure selected and no editor, a units string "2500.0" is parsed
            // and shown through showMeasureResult in the chosen unit.
            showMeasureResult(areaMeasurer!=null?areaMeasurer.getMeasuredValue():(distanceMeasurer!=null?distanceMeasurer.getMeasuredValue():Double.parseDouble(AppState.selectedMeasure.units)));

        }else{

            // No measure selected, so the live value of the editor being drawn is shown, without a
            // measure name.
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_measure_name).setVisibility(View.GONE);
            if(measureMode==1){

                // The unit string from GlobalVariable picks the conversion and suffix; for
                // "hectare" the text is "Area: " plus squareMetersToHectares of the value plus "
                // ha". A string that matches none leaves the text as it was.
                if(GlobalVariable.getUnitTypeArea().equals("square meter")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+areaMeasurer.getMeasuredValue()+" "+appendSquare("m"));
                }else if(GlobalVariable.getUnitTypeArea().equals("square km")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareKilometers(areaMeasurer.getMeasuredValue())+" "+appendSquare("km"));
                }else if(GlobalVariable.getUnitTypeArea().equals("square feet")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareFeet(areaMeasurer.getMeasuredValue())+" "+appendSquare("ft"));
                }else if(GlobalVariable.getUnitTypeArea().equals("square yard")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareYards(areaMeasurer.getMeasuredValue())+" "+appendSquare("yd"));
                }else if(GlobalVariable.getUnitTypeArea().equals("square mile")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareMiles(areaMeasurer.getMeasuredValue())+" "+appendSquare("mi"));
                }else if(GlobalVariable.getUnitTypeArea().equals("hectare")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToHectares(areaMeasurer.getMeasuredValue())+" ha");
                }else if(GlobalVariable.getUnitTypeArea().equals("acre")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToAcres(areaMeasurer.getMeasuredValue())+" ac");
                }

            }else if(measureMode==2){
                // Distance follows the same rule with GlobalVariable.getUnittypeDistance, e.g.
                // "km" gives "Distance: " plus metersToKilometers of the value plus " km".
                if(GlobalVariable.getUnittypeDistance().equals("meter")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+distanceMeasurer.getMeasuredValue()+" m");
                }else if(GlobalVariable.getUnittypeDistance().equals("km")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToKilometers(distanceMeasurer.getMeasuredValue())+" km");
                }else if(GlobalVariable.getUnittypeDistance().equals("feet")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToFeet(distanceMeasurer.getMeasuredValue())+" ft");
                }else if(GlobalVariable.getUnittypeDistance().equals("yard")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToYards(distanceMeasurer.getMeasuredValue())+" yd");
                }else if(GlobalVariable.getUnittypeDistance().equals("mile")){
                    ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToMiles(distanceMeasurer.getMeasuredValue())+" mi");
                }
            }

        }
    }

    /**
     * Adds a superscript two, so "km" becomes "km²"; the unit labels in the field initializers use
     * it too.
     */
    public String appendSquare(String text){
        return text+"\u00B2";
    }
    /**
     * Draws all four map-type items in black with their normal icons, so updateMapTypeMenu can
     * then color just the active one.
     */
    private void resetMapTypeTitles() {


        Menu menu = toolbar.getMenu();
        SpannableString normalString, satelliteString, terrainString, hybridString;

            // findItem returns null when the inflated menu lacks an item. Every menu inflated into
            // toolbar must contain all four map type ids.
            MenuItem normalItem = menu.findItem(R.id.action_normalmap);
            normalString = new SpannableString(getResources().getString(R.string.map_normal));
            normalString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, normalString.length(), 0);
            normalItem.setTitle(normalString);
            normalItem.setIcon(getResources().getDrawable(R.drawable.ic_normal_normal));

            MenuItem satelliteItem = menu.findItem(R.id.action_satelitemap);
            satelliteString = new SpannableString(getResources().getString(R.string.map_satelite));
            satelliteString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, satelliteString.length(), 0);
            satelliteItem.setTitle(satelliteString);
            satelliteItem.setIcon(getResources().getDrawable(R.drawable.ic_satellite_normal));

            MenuItem terrainItem = menu.findItem(R.id.action_terrianmap);
            terrainString = new SpannableString(getResources().getString(R.string.map_terrian));
            terrainString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, terrainString.length(), 0);
            terrainItem.setTitle(terrainString);
            terrainItem.setIcon(getResources().getDrawable(R.drawable.ic_terrain_normal));

            MenuItem hybridItem = menu.findItem(R.id.action_hybridmap);
            hybridString = new SpannableString(getResources().getString(R.string.map_hybrid));
            hybridString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, hybridString.length(), 0);
            hybridItem.setTitle(hybridString);
            hybridItem.setIcon(getResources().getDrawable(R.drawable.ic_distances_normal));
        }


    /**
     * Finds the current map type and, after resetting all four items, colors that item's title in
     * colorPrimary; e.g. on a hybrid map only the Hybrid title is colored.
     */
    public void updateMapTypeMenu() {
        MenuItem menuItem;
        SpannableString spanString;

        if (map != null) {

            // Each branch calls resetMapTypeTitles first, so the previously active item loses its
            // color before the new one gets it.
            if (toolbar.getMenu() != null) {

                if(map.getMapType()==GoogleMap.MAP_TYPE_NORMAL)
                {
                    resetMapTypeTitles();
                    menuItem = toolbar.getMenu().findItem(R.id.action_normalmap);
                    spanString = new SpannableString(getResources().getString(R.string.map_normal));
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
                    menuItem.setTitle(spanString);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.ic_normal_normal));

                }
                else if (map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    resetMapTypeTitles();
                    menuItem = toolbar.getMenu().findItem(R.id.action_satelitemap);
                    spanString = new SpannableString(getResources().getString(R.string.map_satelite));
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
                    menuItem.setTitle(spanString);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.ic_satellite_normal));}
                    else if (map.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
                        resetMapTypeTitles();
                        menuItem = toolbar.getMenu().findItem(R.id.action_terrianmap);
                        spanString = new SpannableString(getResources().getString(R.string.map_terrian));
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
                        menuItem.setTitle(spanString);
                        menuItem.setIcon(getResources().getDrawable(R.drawable.ic_terrain_normal));

                    }
                 else if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                resetMapTypeTitles();
                menuItem = toolbar.getMenu().findItem(R.id.action_hybridmap);
                spanString = new SpannableString(getResources().getString(R.string.map_hybrid));
                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
                menuItem.setTitle(spanString);
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_distances_normal));
            }
        }
    }
}
    /**
     * Does nothing before onMapReady; afterwards it changes the map and refreshes the highlighted
     * menu item.
     */
    private void setMapType(int type) {
        if (map != null) {
            map.setMapType(type);
            updateMapTypeMenu();
        }
    }

    /**
     * One flag switches the map's built-in zoom buttons, location button, indoor picker, map
     * toolbar and compass together; onMapReady passes false to hide them all.
     */
    private void setUiControls(boolean value) {
        map.getUiSettings().setZoomControlsEnabled(value);
        map.getUiSettings().setMyLocationButtonEnabled(value);
        map.getUiSettings().setIndoorLevelPickerEnabled(value);
        map.getUiSettings().setMapToolbarEnabled(value);
        map.getUiSettings().setCompassEnabled(value);
    }

    /**
     * Handles the three screens started for a result, plus the shared cancel case that runs before
     * the request-specific branches.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel from any request drops the selection and any drawing and returns to the map
        // menu.
        if (resultCode == RESULT_CANCELED) {
            selectedMeasureId=-1;
            AppState.selectedMeasure = null;
            redrawOverlays();
            showMapMenu();
            resetMeasureState();
        }
        if (requestCode == placeRequestCode) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                // The camera jumps to the found place and then zooms to four levels under the
                // map's maximum; with a maximum of 21 it ends at 17.
                map.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                map.animateCamera(CameraUpdateFactory.zoomTo(map.getMaxZoomLevel() - 4));

            }

        } else if (requestCode == 99) {//Save Measure
            if (resultCode == RESULT_OK) {
                // The save screen came back with OK; the work is posted 100 ms later through a
                // Handler on the main thread, after showMapMenu has rebuilt the toolbar.
                showMapMenu();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A returned measureid other than -1 means an existing measure's details
                        // were edited, so only its name is updated in the database.
                        if (data.getIntExtra("measureid", -1) != -1) {
                            try {
                                MeasureDatabase db = new MeasureDatabase(Joy_MapsActivity.this);
                                db.updateMeasureName("" + data.getStringExtra("measurename"), data.getIntExtra("measureid", -1));

                                selectedMeasureId = -1;
                                AppState.selectedMeasure = null;

                                redrawOverlays();
                                showMapMenu();
                                resetMeasureState();
                                db.close();

                            } catch (Exception e) {
                                resetMeasureState();
                            }
                        } else {
                            // Otherwise a new measure is built from the active editor: value, unit
                            // string, secondary value, map type, mode and the current zoom, all
                            // stored as strings.
                            try {
                                MeasureDatabase db = new MeasureDatabase(Joy_MapsActivity.this);
                                PlaceInfo newMeasure = new PlaceInfo();
                                newMeasure.setName("" + data.getStringExtra("measurename"));
                                newMeasure.setMapType(map.getMapType());
                                newMeasure.setMeasureType(measureMode);
                                if (measureMode == 1) {
                                    newMeasure.setUnits("" + areaMeasurer.getMeasuredValue());
                                    newMeasure.setUnitType(GlobalVariable.getUnitTypeArea());
                                    newMeasure.setPerimeter(""+areaMeasurer.getSecondaryValue());
                                } else if (measureMode == 2) {
                                    newMeasure.setUnits("" + distanceMeasurer.getMeasuredValue());
                                    newMeasure.setUnitType(GlobalVariable.getUnittypeDistance());
                                    newMeasure.setPerimeter(""+distanceMeasurer.getSecondaryValue());
                                }
                                newMeasure.setZoomLevel("" + map.getCameraPosition().zoom);

                                // The new row is inserted first so getLastMeasureId can give its
                                // id, which the points are then stored under.
                                db.insertMeasure(newMeasure);
                                int insertedMeasureId = db.getLastMeasureId();
                                if (measureMode == 1) {
                                    db.insertPoints(areaMeasurer.getPoints(), insertedMeasureId);
                                } else if (measureMode == 2) {
                                    db.insertPoints(distanceMeasurer.getPoints(), insertedMeasureId);
                                }
                                // Any exception in this block still resets the measure state, so a
                                // failed save leaves no editor active.
                                resetMeasureState();
                                db.close();
                                redrawOverlays();
                            } catch (Exception e) {
                                resetMeasureState();
                            }
                        }
                    }
                }, 100);
            }
        }
        else if(requestCode == 98){
            if (resultCode == RESULT_OK) {
                // A measure was chosen from the saved list; the loop finds it in
                // AppState.savedMeasures by the returned id.
                showEditMenu();

                int i = 0;
                int taskCount = AppState.savedMeasures.size();


                while (i < taskCount) {

                    // The returned id is matched against each loaded measure's measureId. The
                    // camera goes to the first of its points, so points must hold at least one
                    // point.
                    if (AppState.savedMeasures.get(i).measureId == data.getIntExtra("measureid", -1)) {
                        selectedMeasureId=AppState.savedMeasures.get(i).measureId;
                        // The stored zoom is parsed from its string form, so a saved "15.5" zooms
                        // to 15.5.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppState.savedMeasures.get(i).points.get(0).latitude,AppState.savedMeasures.get(i).points.get(0).longitude), Float.parseFloat(""+ AppState.savedMeasures.get(i).zoomLevel)));
                        AppState.selectedMeasure = AppState.savedMeasures.get(i);
                        showMeasureResult(Double.parseDouble(AppState.selectedMeasure.units));
                        break;
                    }
                    i = i + 1;
                }

            }
        }
    }




    /**
     * Leaves measure mode: touches go back to picking saved measures and both editors are dropped.
     */
    void resetMeasureState(){
        measureMode = 0;
        areaMeasurer=null;
        distanceMeasurer=null;
    }
    /**
     * Asks before dropping an unsaved measure; YES restores the map menu, clears the editors and
     * redraws the saved shapes.
     */
    void confirmEndMeasure() {
        AlertDialog.Builder b = new AlertDialog.Builder(Joy_MapsActivity.this, R.style.AppDialogTheme);
        b.setMessage("End Measuring without Saving?");
        b.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showMapMenu();
                resetMeasureState();
                redrawOverlays();
                dialog.dismiss();

            }
        });

        b.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        Dialog d = b.create();
        d.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        // On screens at least 720 px wide the dialog is fixed at 320 dp; narrower screens get a
        // full-width dialog.
        if (AppState.getScreenWidth() >= 720) {
            lp.width = AppState.dpToPx( 320);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AppState.dpToPx(8);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }
    /**
     * Asks before deleting the selected measure; YES runs deleteMeasure, which works on
     * selectedMeasureId.
     */
    void confirmDelete() {
        AlertDialog.Builder b = new AlertDialog.Builder(Joy_MapsActivity.this, R.style.AppDialogTheme);
        b.setMessage("Can you delete measure?");
        b.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteMeasure();
            }
        });

        b.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        Dialog d = b.create();
        d.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        if (AppState.getScreenWidth() >= 720) {
            lp.width = AppState.dpToPx(320);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = AppState.dpToPx(8);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }

    /**
     * Reloads saved measures through MeasureUtils.loadMeasures, clears every shape and marker from
     * the map, and draws the saved shapes 100 ms later from AppState.savedMeasures.
     */
    void redrawOverlays() {
        MeasureUtils.loadMeasures(this);

        // clear() removes all markers, polygons and polylines, including any an editor has placed,
        // so callers redraw after resetting the editors.
        map.clear();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                int taskCount = AppState.savedMeasures.size();

                while (i < taskCount) {
                    // A measure is skipped only when it is the selected one and isEditing is true,
                    // so while editing its stored shape is not drawn under the live one.
                    if (AppState.savedMeasures.get(i).measureId != selectedMeasureId || !isEditing) {
                        // Type 1 measures are drawn as filled polygons when showArea is on, type 2
                        // as lines when showDistance is on; a measure with null points is skipped.
                        if (AppState.savedMeasures.get(i).measureType == 1 && showArea) {

                            if (AppState.savedMeasures.get(i).points != null) {
                                PolygonOptions measurePolygon = new PolygonOptions();

                                measurePolygon.addAll(AppState.savedMeasures.get(i).points);
                                measurePolygon.fillColor(getResources().getColor(R.color.map_polygon_fill));
                                measurePolygon.strokeColor(getResources().getColor(R.color.map_polygon_stroke));
                                measurePolygon.strokeWidth(4);
                                map.addPolygon(measurePolygon);

                            }

                        } else if (AppState.savedMeasures.get(i).measureType == 2 && showDistance) {
                            if (AppState.savedMeasures.get(i).points != null) {
                                PolylineOptions measurePolyline = new PolylineOptions();
                                measurePolyline.addAll(AppState.savedMeasures.get(i).points);
                                measurePolyline.color(getResources().getColor(R.color.map_polygon_stroke));
                                measurePolyline.width(4);
                                map.addPolyline(measurePolyline);
                            }
                        }

                    }
                    i = i + 1;
                }
            }
        }, 100);
    }
    /**
     * Shows a value in the saved unit. res is taken as square meters for area measures (measureType 1)
     * and meters for distance measures (measureType 2), and is converted only for display.
     */
    public void showMeasureResult(double res){
        // Requires AppState.selectedMeasure to be non-null, since its name and type are read here.
        findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_measure_name).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_measure_name)).setText(""+AppState.selectedMeasure.measureName);

        // Type 1 shows an area and type 2 a distance; other types leave the value text unchanged.
        if(AppState.selectedMeasure.measureType==1){
            if(GlobalVariable.getUnitTypeArea().equals("square meter")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+res+" "+appendSquare("m"));
            }else if(GlobalVariable.getUnitTypeArea().equals("square km")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareKilometers(res)+" "+appendSquare("km"));
            }else if(GlobalVariable.getUnitTypeArea().equals("square feet")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareFeet(res)+" "+appendSquare("ft"));
            }else if(GlobalVariable.getUnitTypeArea().equals("square yard")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareYards(res)+" "+appendSquare("yd"));
            }else if(GlobalVariable.getUnitTypeArea().equals("square mile")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToSquareMiles(res)+" "+appendSquare("mi"));
            }else if(GlobalVariable.getUnitTypeArea().equals("hectare")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToHectares(res)+" ha");
            }else if(GlobalVariable.getUnitTypeArea().equals("acre")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Area: "+UnitConversions.squareMetersToAcres(res)+" ac");
            }

        }else if(AppState.selectedMeasure.measureType==2){
            if(GlobalVariable.getUnittypeDistance().equals("meter")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+res+" m");
            }else if(GlobalVariable.getUnittypeDistance().equals("km")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToKilometers(res)+" km");
            }else if(GlobalVariable.getUnittypeDistance().equals("feet")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToFeet(res)+" ft");
            }else if(GlobalVariable.getUnittypeDistance().equals("yard")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToYards(res)+" yd");
            }else if(GlobalVariable.getUnittypeDistance().equals("mile")){
                ((TextView)findViewById(R.id.tv_area_display)).setText("Distance: "+UnitConversions.metersToMiles(res)+" mi");
            }
        }
    }
    /**
     * Switches the selected measure into edit mode: its points are read from the database into a
     * new editor, and the stored shape is hidden by redrawOverlays since isEditing is now true.
     */
    private void loadMeasureForEdit() {
        try {
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            isEditing = true;
            setDrawerLocked(true);
            redrawOverlays();
            ArrayList<MeasurePoint> points = new ArrayList<MeasurePoint>();
            MeasureDatabase db = new MeasureDatabase(this);
            Cursor cur = db.getMeasurePoints(selectedMeasureId);

            if (cur.moveToFirst()) {
                do {
                    MeasurePoint p = new MeasurePoint();
                    // Columns 1 and 2 of each point row are read as text latitude and longitude,
                    // and column 3 marks a midpoint when it equals "1"; a row ("…", "12.5",
                    // "77.1", "1") gives a midpoint at 12.5, 77.1.
                    p.point = new LatLng(Double.parseDouble(cur.getString(1)), Double.parseDouble(cur.getString(2)));
                    p.isMidpoint = cur.getString(3).equals("1");
                    points.add(p);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();

            // The editor type follows selectedMeasure.measureType: 1 opens a PolygonEditor and 2 a
            // RouteEditor. Any other value leaves measureMode at its previous value and no editor
            // is made.
            if (AppState.selectedMeasure.measureType == 1) {
                areaMeasurer= new PolygonEditor(map, Joy_MapsActivity.this, Joy_MapsActivity.this);
                measureMode= 1;
                areaMeasurer.setPoints(points);
            } else if (AppState.selectedMeasure.measureType == 2) {
                distanceMeasurer= new RouteEditor(map,Joy_MapsActivity.this, Joy_MapsActivity.this);
                measureMode= 2;
                distanceMeasurer.setPoints(points);
            }

            Toast.makeText(getApplicationContext(), "Tap to point for Edit", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Writes the edited shape 100 ms later on the main thread; on success the selection is cleared
     * and the map returns to its plain state.
     */
    public void saveEditedMeasure() {

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MeasureDatabase db = new MeasureDatabase(Joy_MapsActivity.this);
                    PlaceInfo newMeasure = new PlaceInfo();
                    newMeasure.setMapType(map.getMapType());
                    newMeasure.setMeasureType(measureMode);
                    if (measureMode == 1) {
                        newMeasure.setUnits("" + areaMeasurer.getMeasuredValue());
                        newMeasure.setUnitType(GlobalVariable.getUnitTypeArea());
                        newMeasure.setPerimeter(""+areaMeasurer.getSecondaryValue());
                    } else if (measureMode == 2) {
                        newMeasure.setUnits("" + distanceMeasurer.getMeasuredValue());
                        newMeasure.setUnitType(GlobalVariable.getUnittypeDistance());
                        newMeasure.setPerimeter(""+distanceMeasurer.getSecondaryValue());
                    }
                    newMeasure.setZoomLevel("" + map.getCameraPosition().zoom);


                    // The point minimum is checked before anything is written; when it fails, the
                    // toast shows and editing continues with nothing saved.
                    if (measureMode == 1) {
                        if (areaMeasurer!=null && areaMeasurer.hasMinimumPoints()) {
                            db.replacePoints(areaMeasurer.getPoints(), selectedMeasureId);
                        }else{
                            Toast.makeText(getApplicationContext(),"Minimum three points require for save area...",Toast.LENGTH_SHORT).show();
                            db.close();
                            return;
                        }
                    } else if (measureMode == 2) {
                        if (distanceMeasurer!=null && distanceMeasurer.hasMinimumPoints()) {
                            db.replacePoints(distanceMeasurer.getPoints(), selectedMeasureId);
                        }else{
                            Toast.makeText(getApplicationContext(),"Minimum two points require for save distance...",Toast.LENGTH_SHORT).show();
                            db.close();
                            return;
                        }
                    }

                    // The points are replaced first, then the measure row is updated under
                    // selectedMeasureId with the new value, unit, secondary value, map type and
                    // zoom.
                    db.updateMeasure(newMeasure, selectedMeasureId);
                    db.close();
                    resetMeasureState();
                    showMapMenu();
                    selectedMeasureId = -1;
                    isEditing = false;
                    AppState.selectedMeasure = null;

                    redrawOverlays();
                } catch (Exception e) {
                    resetMeasureState();
                }
            }
        }, 100);

    }

    /**
     * Deletes the selected measure by id 100 ms later, then clears the selection and redraws;
     * selectedMeasureId must still hold the id when the posted task runs.
     */
    public void deleteMeasure() {

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    MeasureDatabase db = new MeasureDatabase(Joy_MapsActivity.this);
                    db.deleteMeasure(selectedMeasureId);
                    selectedMeasureId = -1;
                    AppState.selectedMeasure = null;

                    resetMeasureState();
                    db.close();
                    showMapMenu();
                    redrawOverlays();
                } catch (Exception e) {
                    resetMeasureState();
                }
            }
        }, 100);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {

            // Answer to the request made in locateUser with code 202; locateUser runs again only
            // if the first two results are both grants.
            case 202: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED&& grantResults[1]==PackageManager.PERMISSION_GRANTED) {

                    locateUser();

                } else {
                    Toast.makeText(this, "Permission not Granted", Toast.LENGTH_SHORT).show();
                }
            }

            break;

            default:
                break;

        }

    }
    @SuppressWarnings("ResourceType")
    public void locateUser() {
        // Having no network only gives a warning; locating still goes ahead.
        if(!AppState.isNetworkAvailable(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"Please connect to Internet for location accuracy...",Toast.LENGTH_SHORT).show();
        }
        if (checkPlayServices()) {
            // On Android 6 and later the request is made only when neither fine nor coarse
            // location is granted; having either one is enough to go on.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                        202);

            } else {
                // Shows the map's own my-location layer; the camera is moved only through
                // onLocationChanged below.
                map.setMyLocationEnabled(true);
                boolean isGPSEnabled = false;
                boolean isNetworkEnabled = false;
                Location location = null;
                double lat = 0;
                double longt = 0;
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                try {
                    isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (!isGPSEnabled && !isNetworkEnabled) {
                        location = null;
                    } else {
                        // Each enabled provider gets an update request reusing its stored
                        // listener, so repeated presses keep one listener per provider; those
                        // listeners do nothing with the updates.
                        if (isNetworkEnabled) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    0, 0, networkUpdates != null ? networkUpdates : (networkUpdates = new android.location.LocationListener() {
                                        @Override
                                        public void onLocationChanged(Location location) {
                                        }

                                        @Override
                                        public void onStatusChanged(String s, int i, Bundle bundle) {

                                        }

                                        @Override
                                        public void onProviderEnabled(String s) {

                                        }

                                        @Override
                                        public void onProviderDisabled(String s) {

                                        }
                                    }));
                            Log.d("Network", "Network Enabled");
                            // The network provider's last known fix, if any, becomes the starting
                            // location.
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                                if (location != null) {
                                    lat = location.getLatitude();
                                    longt = location.getLongitude();
                                }
                            }
                        }

                        if (isGPSEnabled) {
                            // GPS is asked only when the network gave no fix, and its last known
                            // fix is used in the same way.
                            if (location == null) {
                                locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        0, 0, gpsUpdates != null ? gpsUpdates : (gpsUpdates = new android.location.LocationListener() {
                                            @Override
                                            public void onLocationChanged(Location location) {
                                            }

                                            @Override
                                            public void onStatusChanged(String s, int i, Bundle bundle) {

                                            }

                                            @Override
                                            public void onProviderEnabled(String s) {

                                            }

                                            @Override
                                            public void onProviderDisabled(String s) {

                                            }
                                        }));
                                Log.d("GPS", "GPS Enabled");
                                if (locationManager != null) {
                                    location = locationManager
                                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                    if (location != null) {
                                        lat = location.getLatitude();
                                        longt = location.getLongitude();
                                    }
                                }

                            }
                        }
                        // A fix found here is passed to onLocationChanged with needsInitialCenter
                        // set, so the camera centers on it.
                        if (location != null) {
                            needsInitialCenter=true;
                            onLocationChanged(location);

                        }



                    }

                    // A disabled GPS provider brings up the prompt that offers the location
                    // settings.
                    if (!isGPSEnabled) {
                        promptEnableGps();
                    }
                    if (location != null) {
                        needsInitialCenter=true;
                        onLocationChanged(location);

                    }
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Centers only when needsInitialCenter is set and clears it at once, so later calls do not
     * move the camera; the zoom goes to the map maximum minus four.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(needsInitialCenter){
            needsInitialCenter=false;
            map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),location.getLongitude())));

            map.animateCamera(CameraUpdateFactory.zoomTo(map.getMaxZoomLevel() - 4));
        }
    }


    /**
     * On failure the Play Services error dialog is shown and false is returned; onCreate and
     * locateUser both depend on this result.
     */
    private boolean checkPlayServices() {
        boolean isStatus = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            isStatus = false;
        }
        return isStatus;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; on the plain map (viewState 99) it leaves the
        // activity; in any other state it drops the selection and drawing and returns to the map.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            if(viewState==99)
            {
                finish();
            }
            else
            {
                isEditing=false;
                selectedMeasureId=-1;
                AppState.selectedMeasure = null;

                redrawOverlays();
                showMapMenu();
                resetMeasureState();
            }

        }
    }

    /**
     * Item 0 loads the shape for editing; item 1 reopens the save screen with the int id, which
     * returns under code 99 to the rename branch.
     */
    void showEditChoice() {
        final CharSequence[] options = new CharSequence[]{"Edit measure","Edit measure information"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialogTheme);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                if(item==0){
                    loadMeasureForEdit();
                }else{

                    Intent intent = new Intent(Joy_MapsActivity.this, Joy_SaveMeasureActivity.class);
                    intent.putExtra("measureid", selectedMeasureId);
                    startActivityForResult(intent, 99);

                }
            }
        });
        builder.show();

    }

    void showAreaUnitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Joy_MapsActivity.this,R.style.AppAlertDialogTheme);


        // The list starts on areaUnitIndex, so syncUnitSelection must run first; e.g. index 3
        // stores "square km", then refresh redraws the value and the dialog closes.
        builder.setSingleChoiceItems(areaUnitNames,areaUnitIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {

                        switch (index) {
                            case 0:
                                GlobalVariable.setUnitTypeArea("hectare");
                                break;
                            case 1:
                                GlobalVariable.setUnitTypeArea("acre");
                                break;
                            case 2:
                                GlobalVariable.setUnitTypeArea("square meter");
                                break;
                            case 3:
                                GlobalVariable.setUnitTypeArea("square km");
                                break;
                            case 4:
                                GlobalVariable.setUnitTypeArea("square feet");
                                break;
                            case 5:
                                GlobalVariable.setUnitTypeArea("square yard");
                                break;
                            case 6:
                                GlobalVariable.setUnitTypeArea("square mile");
                                break;
                            default:
                                break;

                        }

                        refresh();
                        unitDialog.dismiss();

            }
        });
        // A null listener on the negative button just closes the dialog, leaving the unit
        // unchanged.
        builder.setNegativeButton("Cancel",null);
        builder.setTitle("Choose units");

        unitDialog = builder.show();
    }
    void showDistanceUnitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Joy_MapsActivity.this,R.style.AppAlertDialogTheme);


        // Same flow as the area picker: e.g. index 2 stores "feet", refresh shows the value in
        // feet, then unitDialog is dismissed.
        builder.setSingleChoiceItems(distanceUnitNames,distanceUnitIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {

                switch (index) {
                    case 0:
                        GlobalVariable.setUnitTypeDistance("meter");
                        break;
                    case 1:
                        GlobalVariable.setUnitTypeDistance("km");
                        break;
                    case 2:
                        GlobalVariable.setUnitTypeDistance("feet");
                        break;
                    case 3:
                        GlobalVariable.setUnitTypeDistance("yard");
                        break;
                    case 4:
                        GlobalVariable.setUnitTypeDistance("mile");
                        break;

                    default:
                        break;

                }
                refresh();
                unitDialog.dismiss();

            }
        });
        builder.setNegativeButton("Cancel",null);
        builder.setTitle("Choose units");

        unitDialog = builder.show();
    }
    /**
     * Turns the stored unit strings back into list positions for the two pickers; e.g. "acre"
     * gives areaUnitIndex 1 and "yard" gives distanceUnitIndex 3. An unknown string keeps the
     * previous index.
     */
    public void syncUnitSelection(){
        //Sync with saved settings
        if(GlobalVariable.getUnitTypeArea().equals("square meter")){
            areaUnitIndex=2;
        }else if(GlobalVariable.getUnitTypeArea().equals("square km")){
            areaUnitIndex=3;
        } else if(GlobalVariable.getUnitTypeArea().equals("square feet")){
            areaUnitIndex=4;
        }else if(GlobalVariable.getUnitTypeArea().equals("square yard")){
            areaUnitIndex=5;
        }else if(GlobalVariable.getUnitTypeArea().equals("square mile")){
            areaUnitIndex=6;
        }else if(GlobalVariable.getUnitTypeArea().equals("hectare")){
            areaUnitIndex=0;
        }else if(GlobalVariable.getUnitTypeArea().equals("acre")){
            areaUnitIndex=1;
        }

        if(GlobalVariable.getUnittypeDistance().equals("meter")){
            distanceUnitIndex=0;
        }else if(GlobalVariable.getUnittypeDistance().equals("km")){
            distanceUnitIndex=1;
        } else if(GlobalVariable.getUnittypeDistance().equals("feet")){
            distanceUnitIndex=2;
        }else if(GlobalVariable.getUnittypeDistance().equals("yard")){
            distanceUnitIndex=3;
        }else if(GlobalVariable.getUnittypeDistance().equals("mile")){
            distanceUnitIndex=4;
        }
    }
    /**
     * Opens place autocomplete limited to geocode results; the picked place returns under
     * placeRequestCode. If Play Services throws, no search opens.
     */
    public void openPlaceSearch() {

        Intent intent;
        try {
            intent = new PlaceAutocomplete.IntentBuilder(AutocompleteFilter.TYPE_FILTER_GEOCODE).build(this);
            startActivityForResult(intent, placeRequestCode);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {

        }


    }
    /**
     * The prompt cannot be dismissed by tapping outside; Yes opens the system location settings
     * and No just closes it.
     */
    private void promptEnableGps() {
        AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(this, R.style.AppDialogTheme);
        alertDialogBuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                            }
                        })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Gets only confirmed single taps, so a double tap does not add a point; area mode passes the
     * tap to onMapTouch and route mode to addPointAt.
     */
    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (measureMode == 1) {
                areaMeasurer.onMapTouch(event);
            } else if (measureMode == 2) {
                distanceMeasurer.addPointAt(event);
            }
            return true;
        }
    }
}
