/*
 * Immutable result of a device authorization check. It holds the outcome kind, the connection
 * fields (dns, user, pass, dnsList), the customer fields, the block-screen fields and the raw
 * status. The shown constructor takes no arguments and fills every field with a default, so an
 * instance built with it reports LOGIN_REQUIRED with empty data. equals, hashCode and toString all
 * read the same sixteen fields, so equal objects always have equal hashes.
 */
package com.pribenia.flix;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceAuthorizationResult {

    public final AuthResult kind;

    public final String whatsapp;

    public final String user;

    public final String blockTitle;

    public final int resellerId;

    public final String dns;

    public final String blockQrUrl;

    public final String pass;

    public final String customerName;

    public final String blockLogoUrl;

    public final String blockMessage;

    public final String dueDate;

    /**
     * Raw ArrayList compared and hashed through ArrayList's element-wise equals and hashCode. Two
     * results whose lists hold equal elements in the same order therefore compare equal.
     */
    public final ArrayList dnsList;

    public final boolean blockShowQr;

    public final String rawStatus;

    public final String blockCode;

    /**
     * Strings default to "" rather than null, so hashCode can call hashCode on each of them
     * without a null check. blockShowQr starts true and resellerId starts at 0.
     */
    public DeviceAuthorizationResult() {
        AuthResult kind = AuthResult.LOGIN_REQUIRED;
        // Each instance gets its own new list, so two results built here never share one list
        // object.
        ArrayList list = new ArrayList<>();
        this.kind = kind;
        this.dns = "";
        this.user = "";
        this.pass = "";
        this.customerName = "";
        this.whatsapp = "";
        this.dueDate = "";
        this.dnsList = list;
        this.blockMessage = "";
        this.blockTitle = "";
        this.blockCode = "";
        this.blockQrUrl = "";
        this.blockLogoUrl = "";
        this.blockShowQr = true;
        this.resellerId = 0;
        this.rawStatus = "";
    }

    @Override
    public final int hashCode() {
        // Folds kind, dns, user, pass, customerName, whatsapp, dueDate, dnsList, blockMessage,
        // blockTitle, blockCode, blockQrUrl, blockLogoUrl, blockShowQr and resellerId in that
        // order, multiplying by 31 at each step, then adds rawStatus last without a multiplier. A
        // field added to or removed from equals must be changed here too.
        return this.rawStatus.hashCode() + ((((((((this.dnsList.hashCode() + ((((((this.kind.hashCode() * 31 + this.dns.hashCode()) * 31 + this.user.hashCode()) * 31 + this.pass.hashCode()) * 31 + this.customerName.hashCode()) * 31 + this.whatsapp.hashCode()) * 31 + this.dueDate.hashCode()) * 31) * 31 + this.blockMessage.hashCode()) * 31 + this.blockTitle.hashCode()) * 31 + this.blockCode.hashCode()) * 31 + this.blockQrUrl.hashCode()) * 31 + this.blockLogoUrl.hashCode()) * 31 + Boolean.hashCode(this.blockShowQr)) * 31 + Integer.hashCode(this.resellerId)) * 31;
    }

    @Override
    public final String toString() {
        // The labels differ from the field names: customerName prints as nome, dueDate as
        // vencimento and resellerId as revendedorId, so log text has to be matched against those
        // labels.
        StringBuilder sb = new StringBuilder("DeviceAuthorizationResult(kind=");
        sb.append(this.kind);
        sb.append(", dns=");
        sb.append(this.dns);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", pass=");
        sb.append(this.pass);
        sb.append(", nome=");
        sb.append(this.customerName);
        sb.append(", whatsapp=");
        sb.append(this.whatsapp);
        sb.append(", vencimento=");
        sb.append(this.dueDate);
        sb.append(", dnsList=");
        sb.append(this.dnsList);
        sb.append(", blockMessage=");
        sb.append(this.blockMessage);
        sb.append(", blockTitle=");
        sb.append(this.blockTitle);
        sb.append(", blockCode=");
        sb.append(this.blockCode);
        sb.append(", blockQrUrl=");
        sb.append(this.blockQrUrl);
        sb.append(", blockLogoUrl=");
        sb.append(this.blockLogoUrl);
        sb.append(", blockShowQr=");
        sb.append(this.blockShowQr);
        sb.append(", revendedorId=");
        sb.append(this.resellerId);
        sb.append(", rawStatus=");
        return sb.append(this.rawStatus).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once, and any other type, including null, is unequal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceAuthorizationResult)) {
            return false;
        }
        DeviceAuthorizationResult deviceAuthorizationResult = (DeviceAuthorizationResult) obj;
        // kind is an enum, so identity comparison suffices. The boolean and int compare by value
        // and the rest go through Intrinsics.areEqual.
        return this.kind == deviceAuthorizationResult.kind && Intrinsics.areEqual(this.dns, deviceAuthorizationResult.dns) && Intrinsics.areEqual(this.user, deviceAuthorizationResult.user) && Intrinsics.areEqual(this.pass, deviceAuthorizationResult.pass) && Intrinsics.areEqual(this.customerName, deviceAuthorizationResult.customerName) && Intrinsics.areEqual(this.whatsapp, deviceAuthorizationResult.whatsapp) && Intrinsics.areEqual(this.dueDate, deviceAuthorizationResult.dueDate) && Intrinsics.areEqual(this.dnsList, deviceAuthorizationResult.dnsList) && Intrinsics.areEqual(this.blockMessage, deviceAuthorizationResult.blockMessage) && Intrinsics.areEqual(this.blockTitle, deviceAuthorizationResult.blockTitle) && Intrinsics.areEqual(this.blockCode, deviceAuthorizationResult.blockCode) && Intrinsics.areEqual(this.blockQrUrl, deviceAuthorizationResult.blockQrUrl) && Intrinsics.areEqual(this.blockLogoUrl, deviceAuthorizationResult.blockLogoUrl) && this.blockShowQr == deviceAuthorizationResult.blockShowQr && this.resellerId == deviceAuthorizationResult.resellerId && Intrinsics.areEqual(this.rawStatus, deviceAuthorizationResult.rawStatus);
    }
}
