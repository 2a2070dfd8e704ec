/*
 * Holds current-weather data as plain fields with no behavior, grouping clouds, coordinates,
 * temperature readings, sun times, weather descriptors and wind into non-static inner classes,
 * each of which needs an enclosing WeatherResponse to be created.
 */
package obnoro.apps.gpstools.weatherforecast.model;

import java.util.ArrayList;

public class WeatherResponse {

    public class Clouds {
        public Double all;
    }

    class Coordinates {
        public Double lat;
        public Double lon;

        /**
         * The private constructor limits creation of coordinates to code inside WeatherResponse.
         */
        private Coordinates() {}
    }

    public Clouds clouds;
    /**
     * Boxed fields stay null until set, and unboxing a null one throws NullPointerException.
     */
    public Double cod;
    Coordinates coord;
    public Long dt;
    public Long id;
    public Main main;
    public String name;

    public class Sys {
        public String country;
        public Double message;
        public Long sunrise;
        public Long sunset;
    }

    public Sys sys;

    public class Weather {
        public Double id;
        public String main;
        public String description;
        public String icon;
    }

    public ArrayList<Weather> weather;

    public class Wind {
        public Double speed;
        public Double deg;
    }

    public Wind wind;

    String base;

    public class Main {
        public Double temp;
        public Double pressure;
        public Double humidity;
        public Double temp_max;
        public Double temp_min;
    }
}
