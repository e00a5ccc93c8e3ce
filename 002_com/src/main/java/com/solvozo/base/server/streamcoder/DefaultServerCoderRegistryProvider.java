/*
 * Fills the server's coder registry. The coders of the shared base provider come first, then one
 * coder for each server-side type: geometry and look values, client information, paints, an
 * animation interpolator and callables. Each coder is registered under the class it handles.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.application.util.AffineTransform;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.ComponentOrientation;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.server.ClientInfo;
import com.solvozo.base.server.ComponentPaint;
import com.solvozo.base.server.GradientPaint;
import com.solvozo.base.server.animation.BounceInterpolator;
import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;

/**
 * Provides the coder registry of the server side: the shared coders and the coders of the server's own types.
 */
public class DefaultServerCoderRegistryProvider extends AbstractCoderRegistryProvider {

    public static boolean mirrored;

    @Override
    protected void initializeRegistry(CoderRegistry registry) {
        // Calling the base provider first puts the shared coders into the registry. Without this
        // call the registry would hold only the server types registered below.
        super.initializeRegistry(registry);

        // Each call links one class to a new coder instance of its own, and no coder instance is
        // shared between classes.
        registry.registerCoder(AffineTransform.class, new AffineTransformCoder());
        registry.registerCoder(Color.class, new ColorCoder());
        registry.registerCoder(ComponentOrientation.class, new ComponentOrientationCoder());
        registry.registerCoder(Dimension.class, new DimensionCoder());
        registry.registerCoder(Font.class, new FontCoder());

        registry.registerCoder(ClientInfo.class, new ClientInfoCoder());

        registry.registerCoder(GradientPaint.class, new GradientPaintCoder());
        registry.registerCoder(ComponentPaint.class, new ComponentPaintCoder());

        registry.registerCoder(BounceInterpolator.class, new BounceInterpolatorCoder());

        registry.registerCoder(ICallable.class, new CallableCoder());
    }
}
