package com.pribenia.flix;

public abstract class ModuleConfig {
    public static final ApiInterceptor defaultInterceptor;

    static {
        defaultInterceptor = new ApiInterceptor(0);

        p2.d_2.k(ServiceFactory.httpLong);
    }

    /**
     * Every builder created here gets the same defaultInterceptor instance, built once in the
     * static block.
     */
    public static x2.w_2 createClientBuilder() {
        x2.w_2 builder = new x2.w_2();
        builder.c.add(defaultInterceptor);
        builder.f = true;
        return builder;
    }
}
