/*
 * Wraps every child added to this container in a ULCLazyComponent, so the superclass stores only
 * wrappers while getComponents, remove, constraints and the preload methods work with the wrapped
 * children. findLazyComponent maps a child back to its wrapper by searching getLazyComponents for
 * a reference match. Each wrapper always uploads its preload flag but sends its component only
 * when preload is set or when its dispatcher's requestContent is called.
 */
package com.solvozo.base.application;

import com.solvozo.base.server.IDispatcher;

/**
 * Container whose children are wrapped in {@link ULCLazyComponent}s so that
 * their content can be uploaded on request.
 */
public abstract class ULCLazyLoadingContainer extends ULCContainer {

	private static String				typeName	= decode("", 10, 115, 74, 95, 54);

	/**
	 * Decodes a string that was XOR-encoded with a five-value repeating key.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Enable or disable preloading for child component.
	 * 
	 * @param child
	 *            the child component
	 * @param preload
	 *            whether the child is uploaded along with this component
	 */
	protected void setPreloadFor(ULCComponent child, boolean preload) {
		// findLazyComponent returns null for a component that is not a child of this container.
		findLazyComponent(child).setPreload(preload);
	}

	/**
	 * Indicates whether the given child component is uploaded along with this
	 * component.
	 * 
	 * @param child
	 *            the child component
	 * @return the preload state of the child
	 */
	protected boolean isPreloadSetFor(ULCComponent child) {
		return findLazyComponent(child).isPreload();
	}

	@Override
	protected ULCComponent addImpl(ULCComponent component, Object constraints) {
		// Each wrapper's preload flag starts as this container's isUploaded state. Because every
		// child passes through here, getLazyComponents can copy the superclass children into a
		// ULCLazyComponent array.
		return super.addImpl(new ULCLazyComponent(component, isUploaded()), constraints);
	}

	@Override
	protected void setParentOn(ULCComponent comp) {
		// The parent link is set on the wrapped child, not on the wrapper, so the child sees this
		// container as its parent.
		super.setParentOn(((ULCLazyComponent) comp).getComponent());
	}

	@Override
	protected void removeFromParent(ULCComponent comp) {
		super.removeFromParent(((ULCLazyComponent) comp).getComponent());
	}

	@Override
	protected int getComponentIndex(ULCComponent nextParent) {
		// Accepts either a wrapper or a plain child; a wrapper is unwrapped first so the index
		// lookup works on the same object as setParentOn.
		if (nextParent instanceof ULCLazyComponent) {
			return super.getComponentIndex(((ULCLazyComponent) nextParent).getComponent());
		} else {
			return super.getComponentIndex(nextParent);
		}
	}

	@Override
	public ULCComponent[] getComponents() {
		// Callers get the wrapped children, never the wrappers, in the same order as the
		// superclass holds them.
		ULCLazyComponent[] preLazyComponents = getLazyComponents();
		ULCComponent[] ret = new ULCComponent[preLazyComponents.length];
		for (int i = 0; i < preLazyComponents.length; i++) {
			ret[i] = preLazyComponents[i].getComponent();
		}
		return ret;
	}

	@Override
	public void remove(ULCComponent comp) {
		// Only the wrapper is removed from the superclass. The child itself is then taken off the
		// display and its parent is cleared.
		ULCComponent preLazyComponent = findLazyComponent(comp);
		if (preLazyComponent != null) {
			super.remove(preLazyComponent);
		}
		if (comp.isDisplayable()) {
			comp.removeNotify();
		}
		comp.setParent(null);
	}

	@Override
	protected Object getConstraintsImpl(ULCComponent comp) {
		// Yields null for a component that has no wrapper here instead of asking the superclass.
		com.solvozo.base.application.ULCLazyLoadingContainer.ULCLazyComponent preLazyComponent = findLazyComponent(comp);
		return (preLazyComponent == null) ? null : super.getConstraintsImpl(preLazyComponent);

	}

	@Override
	protected void setConstraintsImpl(ULCComponent comp, Object constraints) {
		ULCComponent preLazyComponent = findLazyComponent(comp);
		if (preLazyComponent != null) {
			super.setConstraintsImpl(preLazyComponent, constraints);
		}
	}

	/**
	 * Returns comp unchanged if it is already a wrapper. Otherwise it returns the wrapper whose
	 * getComponent is the same reference as comp. For example, with children A and B wrapped as LA
	 * and LB, passing B yields LB.
	 */
	private ULCLazyComponent findLazyComponent(ULCComponent comp) {
		ULCComponent preLazyComponent = comp;
		if (!(comp instanceof ULCLazyComponent)) {
			ULCLazyComponent[] preLazyComponents = getLazyComponents();
			for (int i = 0; i < preLazyComponents.length; i++) {
				if (preLazyComponents[i].getComponent() == comp) {
					preLazyComponent = preLazyComponents[i];
					break;
				}
			}
			// With no match, preLazyComponent still holds comp, which is not a wrapper, so the
			// result becomes null.
			if (!(preLazyComponent instanceof ULCLazyComponent)) {
				preLazyComponent = null;
			}
		}
		return (ULCLazyComponent) preLazyComponent;
	}

	protected ULCLazyComponent[] getLazyComponents() {
		ULCLazyComponent[] components = new ULCLazyComponent[getComponentCount()];
		ULCComponent[] realComponents = super.getComponents();
		// The copy into a ULCLazyComponent array succeeds because addImpl wrapped every stored
		// child.
		System.arraycopy(realComponents, 0, components, 0, getComponentCount());
		return components;
	}

	@Override
	protected String typeString() {
		return typeName;
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCLazyLoadingContainerDispatcher();
	}

	protected class ULCLazyLoadingContainerDispatcher extends ULCContainer.ULCContainerDispatcher {
	}

	public static class ULCLazyComponent extends ULCComponent {

		/**
		 * Index 0 is the type string, 1 is the property prefix, 2 is the content key and 3 is the
		 * preload-flag key.
		 */
		private static String[]	stateKeys	= new String[] { decode("", 87, 2, 50, 86, 67),
				decode("", 87, 2, 50, 86, 67), decode("", 87, 2, 50, 86, 67), decode("", 87, 2, 50, 86, 67) };

		private ULCComponent	component;
		private boolean			preload;

		public ULCLazyComponent(ULCComponent component, boolean uploaded) {
			super();
			this.preload = uploaded;
			this.component = component;
			internalSetInheritsPopupMenu(true);
		}

		@Override
		protected void uploadStateUI() {
			super.uploadStateUI();
			// The flag is sent every time. The component goes along only when preload is true;
			// otherwise it waits for requestContent.
			setStateUI(stateKeys[3], preload);
			if (preload) {
				setStateUI(stateKeys[2], this.component);
			}
		}

		/**
		 * Sends the wrapped component on demand, under the same key that uploadStateUI uses when
		 * preloading.
		 */
		protected void requestContent() {
			setStateUI(stateKeys[2], this.component);
		}

		public boolean isPreload() {
			return preload;
		}

		public void setPreload(boolean preload) {
			this.preload = preload;
		}

		public ULCComponent getComponent() {
			return this.component;
		}

		@Override
		protected String getPropertyPrefix() {
			return stateKeys[1];
		}

		@Override
		protected String typeString() {
			return stateKeys[0];
		}

		@Override
		protected IDispatcher createDispatcher() {
			return new ULCLazyComponentDispatcher();
		}

		protected class ULCLazyComponentDispatcher extends ULCComponent.ULCComponentDispatcher {
			/**
			 * Dispatcher entry that hands the request to the enclosing wrapper's requestContent.
			 */
			public void requestContent() {
				ULCLazyComponent.this.requestContent();
			}
		}
	}

}
