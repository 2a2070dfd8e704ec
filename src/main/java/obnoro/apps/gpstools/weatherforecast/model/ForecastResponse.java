/*
 * Holds forecast data as plain fields with no behavior: a top-level object carries a city and a
 * list of daily entries, and each day nests its temperatures and weather descriptors.
 */
package obnoro.apps.gpstools.weatherforecast.model;

import java.util.ArrayList;

public class ForecastResponse {

    class City {

        class Coordinates {
            public Double lat;
            public Double lon;

            /**
             * Private, so only code inside ForecastResponse can create coordinates, and as an
             * inner class it also needs an enclosing City.
             */
            private Coordinates() {}
        }

        public Coordinates coord;
        public String country;
        public Integer id;
        public String name;
        public Double population;

        private City() {}
    }

    String cod;
    Double message;
    City city;
    Integer cnt;

    public ArrayList<Daily> list;

    public class Daily {

        public class Temp {
            public Double day;
            public Double eve;
            public Double max;
            public Double min;
            public Double morn;
            public Double night;
        }

        public class Weather {
            public Integer id;
            public String main;
            public String description;
            public String icon;
        }

        /**
         * Boxed types default to null, so a field that is never set stays null rather than zero.
         */
        public Double clouds;
        public Double deg;
        public Long dt;
        public Double humidity;
        public ArrayList<Weather> weather;
        public Double pressure;
        public Double speed;
        public Temp temp;
    }
}
