/*
 * Implements four single-method interfaces in one class, and only apply reads kind. apply returns
 * Boolean.TRUE for kind 0 and null otherwise. collectComponents returns the registrar's component
 * list, parseJson delegates to JsonParsers.parseEntry, and onComponentReady does nothing.
 */
package app.callback;

import android.util.JsonReader;

import com.google.firebase.components.ComponentRegistrar;

import java.io.IOException;
import java.util.List;

import deferred.ComponentProvider;
import deferred.DeferredComponent;
import function.Transform;
import json.JsonParsers;
import registry.RegistrarProcessor;

public final class ComponentAdapter  implements
        Transform, RegistrarProcessor,
        DeferredComponent.Handler, JsonParsers.ObjectDecoder {
    public final int kind;

    public ComponentAdapter(int kind) {
        this .kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        // Kind 0 yields TRUE for any input, including null. Every other kind yields null.
        switch (kind) {
            case 0: {
                return Boolean.TRUE;
            }
            default: {
                androidx.camera.core.h_2.g_2 g2 = androidx.camera.core.h_2.G;
                return null;
            }
        }
    }

    @Override
    public void onComponentReady(ComponentProvider provider) {
    }

    @Override
    public List collectComponents(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public Object parseJson(JsonReader source) throws IOException {
        return JsonParsers.parseEntry(source);
    }
}
