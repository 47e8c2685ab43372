package app.ui;

/**
 * Overrides every chained option method to return this subclass type, so calls chained on an
 * OptionsOverride keep that type.
 */
public final class OptionsOverride extends n3.f_2 {
    @Override
    public final OptionsOverride a(n3.a_2<?> options) {
        return (OptionsOverride) super.a(options);
    }

    @Override
    public final n3.a_2 b() {
        return (OptionsOverride) super.b();
    }

    @Override
    public final Object clone() {
        // Clone goes through d_5 so the copy is also cast back to OptionsOverride.
        return (OptionsOverride) super.d_5();
    }

    @Override
    public final n3.a_2 d_5() {
        return (OptionsOverride) super.d_5();
    }

    @Override
    public final n3.a_2 e(Class cls) {
        return (OptionsOverride) super.e(cls);
    }

    @Override
    public final n3.a_2 f(x2.l_2 transformation) {
        return (OptionsOverride) super.f(transformation);
    }

    @Override
    public final n3.a_2 g(e3.k_2 diskCacheStrategy) {
        return (OptionsOverride) super.g(diskCacheStrategy);
    }

    @Override
    public final n3.a_2 h(int i2) {
        return (OptionsOverride) super.h(i2);
    }

    @Override
    public final n3.a_2 k() {
        // Unlike the other overrides, this one does not call super: it only sets E and returns the
        // same instance.
        this.E = true;
        return this;
    }

    @Override
    public final n3.a_2 l() {
        return (OptionsOverride) super.l();
    }

    @Override
    public final n3.a_2 m() {
        return (OptionsOverride) super.m();
    }

    @Override
    public final n3.a_2 n() {
        return (OptionsOverride) super.n();
    }

    @Override
    public final n3.a_2 p(int i2, int i3) {
        return (OptionsOverride) super.p(i2, i3);
    }

    @Override
    public final n3.a_2 q(int i2) {
        return (OptionsOverride) super.q(i2);
    }

    @Override
    public final n3.a_2 r() {
        return (OptionsOverride) super.r();
    }

    @Override
    public final n3.a_2 t(v2.g_2 option, Object obj) {
        return (OptionsOverride) super.t(option, obj);
    }

    @Override
    public final n3.a_2 u(q3.b_2 key) {
        return (OptionsOverride) super.u(key);
    }

    @Override
    public final n3.a_2 v() {
        return (OptionsOverride) super.v();
    }

    @Override
    public final n3.a_2 z() {
        return (OptionsOverride) super.z();
    }
}
