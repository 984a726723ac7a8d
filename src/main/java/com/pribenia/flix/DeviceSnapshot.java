/*
 * Immutable value holding nine device and user strings, with value-based equals, hashCode and
 * toString. equals compares every field with null-safe equality, hashCode folds the same fields in
 * declaration order, and toString prints them all. Two snapshots with identical strings therefore
 * behave as the same key in hash-based collections.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceSnapshot {
    public final String mac;
    public final String userName;
    public final String whatsapp;
    public final String deviceName;
    public final String deviceBrand;
    public final String deviceModel;
    public final String androidVersion;
    public final String appVersion;
    public final String androidId;

    /**
     * All nine arguments are Strings taken by position, so swapped arguments still compile. The
     * order must match the field order.
     */
    public DeviceSnapshot(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9) {
        this.mac = str;
        this.userName = str2;
        this.whatsapp = str3;
        this.deviceName = str4;
        this.deviceBrand = str5;
        this.deviceModel = str6;
        this.androidVersion = str7;
        this.appVersion = str8;
        this.androidId = str9;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in field order: start with h = mac, then h = h*31 +
        // next field for each field, ending with androidId added unmultiplied. Int overflow wraps.
        // Every field must be non-null here, because each field's hashCode is called directly,
        // unlike in equals.
        return this.androidId.hashCode() + (((((((this.mac.hashCode() * 31 + this.userName.hashCode()) * 31 + this.whatsapp.hashCode()) * 31 + this.deviceName.hashCode()) * 31 + this.deviceBrand.hashCode()) * 31 + this.deviceModel.hashCode()) * 31 + this.androidVersion.hashCode()) * 31 + this.appVersion.hashCode()) * 31;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeviceSnapshot(mac=");
        sb.append(this.mac);
        // The label for userName is printed as nome, not as userName.
        sb.append(", nome=");
        sb.append(this.userName);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", deviceName=");
        sb.append(this.deviceName);
        sb.append(", deviceBrand=");
        sb.append(this.deviceBrand);
        sb.append(", deviceModel=");
        sb.append(this.deviceModel);
        sb.append(", androidVersion=");
        sb.append(this.androidVersion);
        sb.append(", appVersion=");
        sb.append(this.appVersion);
        sb.append(", androidId=");
        return sb.append(this.androidId).append(")").toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; otherwise fields are checked in declaration
        // order and the first mismatch returns false.
        if (this != obj) {
            boolean z = obj instanceof DeviceSnapshot;
            // Retornar falso se 'obj' não for instância de DeviceSnapshot
            if (!z) {
                return false;
            }
            DeviceSnapshot deviceSnapshot = (DeviceSnapshot) obj;
            // Verificar identidade dos atributos
            if (Intrinsics.areEqual(this.mac, deviceSnapshot.mac)) {
                if (Intrinsics.areEqual(this.userName, deviceSnapshot.userName)) {
                    if (Intrinsics.areEqual(this.whatsapp, deviceSnapshot.whatsapp)) {
                        if (Intrinsics.areEqual(this.deviceName, deviceSnapshot.deviceName)) {
                            if (Intrinsics.areEqual(this.deviceBrand, deviceSnapshot.deviceBrand)) {
                                if (Intrinsics.areEqual(this.deviceModel, deviceSnapshot.deviceModel)) {
                                    if (Intrinsics.areEqual(this.androidVersion, deviceSnapshot.androidVersion)) {
                                        if (Intrinsics.areEqual(this.appVersion, deviceSnapshot.appVersion)) {
                                            return Intrinsics.areEqual(this.androidId, deviceSnapshot.androidId);
                                        }
                                        return false;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
