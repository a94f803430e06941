package com.torvabex.app.sixgym;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * La sombra de Robolectric para TabHost guarda las pestañas sin añadirlas al TabWidget, y
 * PerfilActivity colorea las de verdad. Esta sombra vacía (y la de TabSpec) deja correr el
 * código real de Android. Se declara en robolectric.properties.
 */
@Implements(TabHost.class)
public class SombraTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class SombraTabSpec {
    }
}
