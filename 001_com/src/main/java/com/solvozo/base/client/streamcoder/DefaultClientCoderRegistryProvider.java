/*
 * Builds the client-side CoderRegistry on top of whatever the superclass registers. It adds coders
 * for AWT geometry, color, font and key-stroke types, the client paint and info classes, two
 * animation interpolators, callables and two dialog enums. The static block decodes the two peer
 * enum class names before any registry can be initialized. initializeRegistry calls super first,
 * so the entries added here come after the base ones. The public static flags are shared mutable
 * state, and the coders in this package read legacyFormat at each encode or decode call.
 */
package com.solvozo.base.client.streamcoder;

import com.valnevo.javaparser.Hide;
import com.solvozo.base.client.ClientInfo;
import com.solvozo.base.client.GradientPaint;
import com.solvozo.base.client.ImagePaint;
import com.solvozo.base.client.RadialGradientPaint;
import com.solvozo.base.client.ServerInfo;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.AbstractCoderRegistryProvider;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.InterEnumConversionCoder;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.KeyStroke;

import org.jdesktop.animation.timing.interpolation.BounceInterpolator;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

@Hide
public class DefaultClientCoderRegistryProvider extends AbstractCoderRegistryProvider {
    /**
     * Read at call time by ComponentOrientationCoder, FontCoder and ImagePaintCoder, and once per
     * call in initializeRegistry. Changing it switches which branch those coders take.
     */
    public static boolean legacyFormat;
    public static boolean alternateFlow;
    public static boolean guardFlag;
    public static boolean registryFlag;

    /**
     * Filled once through decode at class load and read only when initializeRegistry builds the
     * two dialog enum coders.
     */
    private static final String[] enumClassNames;

    static {
        String[] names = new String[2];
        names[0] = decode("");
        names[1] = decode("");
        enumClassNames = names;
    }

    // the enum class names are stored XOR-encoded with a five-value key
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5, so indexes 0 and 5
        // share a key. The result is interned, so equal names share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Adds the client coders after the superclass entries. SystemColor, a Color subclass, is
     * registered separately with its own ColorCoder instance.
     */
    @Override
	protected void initializeRegistry(CoderRegistry registry) {

		// The flag is sampled once at entry, so the closing check uses that value even if the flag
		// changes during super.initializeRegistry or while the coders are constructed.
		boolean legacy = legacyFormat;

		// Superclass entries are registered first and the client coders follow.
		super.initializeRegistry(registry);
		
		registry.registerCoder(AffineTransform.class, new AffineTransformCoder());
		registry.registerCoder(Color.class, new ColorCoder());
        registry.registerCoder(ComponentOrientation.class, new ComponentOrientationCoder());
		registry.registerCoder(Dimension.class, new DimensionCoder());
		registry.registerCoder(Font.class, new FontCoder());
		registry.registerCoder(Insets.class, new InsetsCoder());
		registry.registerCoder(KeyStroke.class, new KeyStrokeCoder());
		registry.registerCoder(Point.class, new PointCoder());
		registry.registerCoder(Rectangle.class, new RectangleCoder());
		registry.registerCoder(SystemColor.class, new ColorCoder());
		
		registry.registerCoder(ClientInfo.class, new ClientInfoCoder());
		registry.registerCoder(ServerInfo.class, new ServerInfoCoder());

		registry.registerCoder(GradientPaint.class, new GradientPaintCoder());
		registry.registerCoder(RadialGradientPaint.class, new RadialGradientPaintCoder());
		registry.registerCoder(ImagePaint.class, new ImagePaintCoder());

		registry.registerCoder(SplineInterpolator.class, new SplineInterpolatorCoder());
		registry.registerCoder(BounceInterpolator.class, new BounceInterpolatorCoder());

		registry.registerCoder(ICallable.class, new CallableCoder());

		// Both dialog enums go through InterEnumConversionCoder with a peer enum name.
		// ModalityType takes index 1 and ModalExclusionType takes index 0, so the array order set
		// at class load matters.
		registry.registerCoder(Dialog.ModalityType.class, new InterEnumConversionCoder(Dialog.ModalityType.class, enumClassNames[1]));
		registry.registerCoder(Dialog.ModalExclusionType.class,
				new InterEnumConversionCoder(Dialog.ModalExclusionType.class, enumClassNames[0]));

		// Uses the flag value captured at entry; each legacy-mode initialization increments the
		// shared UIProxy.instanceCount by one.
		if (legacy) {
			++UIProxy.instanceCount;
		}
    }
}
