/*
 * Holds a weather reading for a city and state: a temperature, a numeric weather code and a day
 * flag. Equality, hash and text form all cover the five fields.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherInfo {
    public final String city;
    public final String state;
    public final int temperature;
    public final int weatherCode;
    public final boolean isDay;

    public WeatherInfo(String str, String str2, int i, int i3, boolean z) {
        this.city = str;
        this.state = str2;
        this.temperature = i;
        this.weatherCode = i3;
        this.isDay = z;
    }

    @Override
    public final int hashCode() {
        // Combines city, state, temperature, weatherCode and isDay with multiplier 31. City and
        // state are dereferenced, so neither may be null here, whereas equals accepts nulls.
        return Boolean.hashCode(this.isDay) + (((this.city.hashCode() * 31 + this.state.hashCode()) * 31 + Integer.hashCode(this.temperature)) * 31 + Integer.hashCode(this.weatherCode)) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeatherInfo)) {
            return false;
        }
        WeatherInfo premium4WeatherInfo = (WeatherInfo) obj;
        return Intrinsics.areEqual(this.city, premium4WeatherInfo.city) && Intrinsics.areEqual(this.state, premium4WeatherInfo.state) && this.temperature == premium4WeatherInfo.temperature && this.weatherCode == premium4WeatherInfo.weatherCode && this.isDay == premium4WeatherInfo.isDay;
    }

    @Override
    public final String toString() {
        // The text form is labelled Premium4WeatherInfo rather than the class name.
        return "Premium4WeatherInfo(city=" + this.city + ", state=" + this.state + ", temperature=" + this.temperature + ", weatherCode=" + this.weatherCode + ", isDay=" + this.isDay + ")";
    }
}
