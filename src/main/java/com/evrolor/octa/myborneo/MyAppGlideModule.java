package com.evrolor.octa.myborneo;

import imaging.GlideModuleBase;

public class MyAppGlideModule extends GlideModuleBase {

    @Override
    public void configure() {
        throw null;
    }
}
