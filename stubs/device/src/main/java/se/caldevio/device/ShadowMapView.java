/*
 * Stand-in for the Google Maps SDK's map (a renderer from Google Play services, which the host has not, so MapView's
 * getMapAsync would never call back). This shadow of MapView hands the callback a GoogleMap on an in-memory delegate
 * that draws nothing: each delegate call is answered by a java.lang.reflect.Proxy with a default or a further proxy; it
 * keeps the markers the app adds (with their options, position and tag), the listeners it sets and the camera it moves
 * (a camera move is followed by the camera-idle listener). tapPin plays a tap on a pin (host step pin:<lat>,<lng>),
 * tapMap one on the map elsewhere (host step map:<lat>,<lng>).
 * Registered for every test in src/test/resources/robolectric.properties.
 */
package se.caldevio.device;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {

    private static final List<Part> markers = new ArrayList<>();
    private static final List<Part> maps = new ArrayList<>();

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        if (maps.isEmpty()) {
            // Each update factory call becomes a wrapped value: newLatLngZoom gives a
            // CameraPosition and the others give their first argument. So zoomTo or zoomBy wrap a
            // bare number, which move ignores, and the zoom stays as it was, unlike on the real
            // map.
            init(CameraUpdateFactory.class, (p, m, a) -> ObjectWrapper.wrap(a == null || a.length == 0 ? null
                    : a.length == 2 && a[0] instanceof LatLng ? new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0) : a[0]));
            init(BitmapDescriptorFactory.class, (p, m, a) -> proxy(m.getReturnType(), null, null));
        }
        Part map = new Part(null);
        maps.add(map);
        GoogleMap googleMap = new GoogleMap((IGoogleMapDelegate) proxy(IGoogleMapDelegate.class, map, null));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    /** Taps the last pin added at this place, as the map's marker-click listener hears it; false if none. */
    public static boolean tapPin(LatLng at) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Part marker = markers.get(i);
            if (!at.equals(marker.values.getOrDefault(LatLng.class, marker.options.getPosition()))) continue;
            for (Object listener : marker.map.values.values()) {
                for (Method m : listener.getClass().getMethods()) {
                    Class<?>[] types = m.getParameterTypes();
                    if (m.getReturnType() == boolean.class && types.length == 1 && types[0] == marker.type) {
                        invoke(m, listener, marker.proxy);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Taps the last map that takes taps, as its map-click listener hears a tap at this place; false if none does. */
    public static boolean tapMap(LatLng at) {
        for (Method setter : IGoogleMapDelegate.class.getMethods()) {
            if (!setter.getName().equals("setOnMapClickListener")) continue;
            Class<?> type = setter.getParameterTypes()[0];
            for (int i = maps.size() - 1; i >= 0; i--) {
                Object listener = maps.get(i).values.get(type);
                if (listener == null) continue;
                for (Method m : type.getMethods()) {
                    if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == LatLng.class) invoke(m, listener, at);
                }
                return true;
            }
        }
        return false;
    }

    @Resetter
    public static void reset() {
        markers.clear();
        maps.clear();
    }

    private static void init(Class<?> factory, InvocationHandler handler) {
        for (Method m : factory.getMethods()) {
            if (m.getName().equals("zza") && m.getParameterTypes().length == 1) {
                Class<?> type = m.getParameterTypes()[0];
                invoke(m, null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
            }
        }
    }

    private static Object invoke(Method m, Object target, Object arg) {
        try {
            m.setAccessible(true);
            return m.invoke(target, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object proxy(Class<?> type, Part map, MarkerOptions options) {
        if (!type.isInterface()) return null;
        Part part = options != null ? new Part(options) : map != null && type == IGoogleMapDelegate.class ? map : new Part(null);
        part.type = type;
        part.map = map;
        part.proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, part);
        if (options != null) markers.add(part);
        return part.proxy;
    }

    /** One delegate's state: the values set on it (by their type), its children, and a marker's options. */
    private static class Part implements InvocationHandler {
        final Map<Class<?>, Object> values = new HashMap<>();
        final Map<Method, Object> children = new HashMap<>();
        final MarkerOptions options;
        Class<?> type;
        Part map;
        Object proxy;
        CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);

        Part(MarkerOptions options) {
            this.options = options;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] args) {
            Class<?> r = m.getReturnType();
            Object[] a = args == null ? new Object[0] : args;
            switch (m.getName()) {
                case "equals": return self == a[0];
                case "hashCode": return System.identityHashCode(self);
                case "toString": return type.getSimpleName() + "@" + System.identityHashCode(self);
                case "asBinder": return null;
            }
            if (a.length == 1 && r == void.class && (!(a[0] instanceof IObjectWrapper) || a[0] instanceof ObjectWrapper)) {
                if (a[0] == null) values.remove(m.getParameterTypes()[0]); else values.put(m.getParameterTypes()[0], a[0]);
                Object moved = a[0] instanceof ObjectWrapper ? ObjectWrapper.unwrap((ObjectWrapper<?>) a[0]) : null;
                if (moved instanceof LatLng || moved instanceof CameraPosition || moved instanceof LatLngBounds) move(moved);
            }
            if (a.length == 1 && r == boolean.class && m.getParameterTypes()[0] == type) return self == a[0];
            if (a.length > 0 && a[0] instanceof MarkerOptions) return proxy(r, map, (MarkerOptions) a[0]);
            if (a.length == 0 && values.containsKey(r)) return values.get(r);
            if (r == int.class) return System.identityHashCode(self);
            if (r == boolean.class) return options != null && options.isVisible();
            // Max zoom is fixed at 21, and every other float, such as min zoom, bearing or marker
            // alpha, reads 0 unless a setter stored one, where a real marker's alpha starts at 1.
            if (r == float.class) return r == float.class && m.getName().contains("Max") ? 21f : 0f;
            if (r == String.class) return options != null ? options.getTitle() : "";
            if (r == LatLng.class) return options != null ? options.getPosition() : map.camera.target;
            if (r == CameraPosition.class) return map.camera;
            // The visible region is a fixed two-degree box around the camera target, whatever the
            // zoom or view size, unlike the real map, whose region follows both.
            if (r == VisibleRegion.class) {
                LatLng t = map.camera.target;
                LatLng sw = new LatLng(t.latitude - 1, t.longitude - 1), ne = new LatLng(t.latitude + 1, t.longitude + 1);
                return new VisibleRegion(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude),
                        new LatLng(ne.latitude, sw.longitude), ne, new LatLngBounds(sw, ne));
            }
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(options != null ? null : new Point());
            if (!r.isInterface()) return null;
            if (a.length > 0) return proxy(r, map, null);
            return children.computeIfAbsent(m, k -> proxy(r, map, null));
        }

        private void move(Object to) {
            // A LatLngBounds target only moves the centre and keeps the zoom, while the real
            // newLatLngBounds zooms to fit the bounds; every move here is instant, with no
            // animation.
            map.camera = to instanceof CameraPosition ? (CameraPosition) to : new CameraPosition(
                    to instanceof LatLng ? (LatLng) to : ((LatLngBounds) to).getCenter(), map.camera.zoom, 0, 0);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Object listener : map.values.values()) {
                    for (Method m : listener.getClass().getMethods()) {
                        if (m.getParameterTypes().length == 0 && m.getReturnType() == void.class && m.getName().equals("zzb")) {
                            ShadowMapView.invoke0(m, listener);
                        }
                    }
                }
            });
        }
    }

    private static void invoke0(Method m, Object target) {
        try {
            m.setAccessible(true);
            m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
