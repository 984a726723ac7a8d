/*
 * Immutable weather snapshot for a place: city and state names, an integer temperature, a weather
 * code and a day flag. Equality is by value over all five fields, with a matching hash.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherInfo2 {
    public final String city;
    public final String state;
    public final int temperature;
    public final int weatherCode;
    public final boolean isDay;

    public WeatherInfo2(String city, String state, int temperature, int weatherCode, boolean isDay) {
        this.city = city;
        this.state = state;
        this.temperature = temperature;
        this.weatherCode = weatherCode;
        this.isDay = isDay;
    }

    @Override
    public final int hashCode() {
        // 31-multiplier fold in field order. For city hash c, state hash s, temperature 20, code 3
        // and isDay true, it is (((c*31+s)*31+20)*31+3)*31+1231, with int overflow wrapping. city
        // and state must be non-null here.
        return Boolean.hashCode(this.isDay) + (((this.city.hashCode() * 31 + this.state.hashCode()) * 31 + Integer.hashCode(this.temperature)) * 31 + Integer.hashCode(this.weatherCode)) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WeatherInfo2)) {
            return false;
        }
        WeatherInfo2 other2 = (WeatherInfo2) other;
        if (!Intrinsics.areEqual(city, other2.city)) {
            return false;
        }
        if (!Intrinsics.areEqual(state, other2.state)) {
            return false;
        }
        if (temperature != other2.temperature) {
            return false;
        }
        if (weatherCode != other2.weatherCode) {
            return false;
        }
        // Temperature and code compare exactly, so readings one degree apart are unequal.
        return isDay == other2.isDay;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Premium4WeatherInfo(city=");
        sb.append(this.city);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", temperature=");
        sb.append(this.temperature);
        sb.append(", weatherCode=");
        sb.append(this.weatherCode);
        sb.append(", isDay=");
        sb.append(this.isDay);
        sb.append(")");
        return sb.toString();
    }
}
