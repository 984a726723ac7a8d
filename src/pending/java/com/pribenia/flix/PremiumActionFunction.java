package com.pribenia.flix;

public final class PremiumActionFunction extends n2.f_2 implements m2.a, m2.p_2 {
    public final Premium4UnifiedActivity activity;
    public final int classId;

    public PremiumActionFunction(int classId, Premium4UnifiedActivity premium4UnifiedActivity) {
        super(0);
        this.classId = classId;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public Object d(Object obj, Object obj2) {
        LiveItem liveItem = (LiveItem) obj;
        ((Number) obj2).intValue();
        this.activity.openLiveItem(liveItem);
        return a2.j_2.b;
    }

    @Override
    public Object l() {
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        switch (this.classId) {
            case 0:
                return new DnsVpnDialogController(premium4UnifiedActivity);
            case 2:
                F1.a requestOptions = (F1.g_2) new F1.g_2().s(n1.a.PREFER_RGB_565);
                w1.g_2 transformation = new w1.g_2();
                return (F1.g_2) ((F1.g_2) requestOptions.O(transformation, new w1.x_2(premium4UnifiedActivity.dp(18)))).m();
            case 3:
                premium4UnifiedActivity.applySelection(premium4UnifiedActivity.currentSelection);
                return a2.j_2.b;
            default:
                premium4UnifiedActivity.busy = false;
                return a2.j_2.b;
        }
    }

    public PremiumActionFunction(Premium4UnifiedActivity premium4UnifiedActivity) {
        super(2);
        this.classId = 1;
        this.activity = premium4UnifiedActivity;
    }
}
