package com.solvozo.base.development;

import com.solvozo.base.application.IApplication;
import com.solvozo.base.server.IApplicationWrapper;

/**
 * The application that the development runner's server session runs: it creates the application class set on the
 * runner and passes the life cycle calls on to it. With class reloading on, the application class is loaded anew by
 * an {@link ApplicationClassLoader} for each session.
 */
public class ReloadingApplicationWrapper implements IApplicationWrapper {

    /**
     * Static, so one setting is shared by every session of the runner. applicationClassName may be
     * set while applicationClass is null, when the class was not found at set time.
     */
    private static Class applicationClass;
    private static String applicationClassName;
    private static boolean reloadClasses;

    private final IApplication delegate;

    public ReloadingApplicationWrapper() {
        // Resolved on every construction, so with reloading on each new session gets a freshly
        // loaded class.
        Class loadedClass = getLoadedApplicationClass();
        if (loadedClass == null) {
            throw new IllegalStateException("no application class set");
        }
        try {
            // Needs an accessible no-argument constructor; any failure, including one thrown by
            // that constructor, becomes an IllegalStateException.
            delegate = (IApplication) loadedClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the application " + loadedClass.getName(), e);
        }
    }

    public static boolean isReloadClasses() {
        return reloadClasses;
    }

    public static void setReloadClasses(boolean reload) {
        reloadClasses = reload;
    }

    /**
     * @return the application class set, or <code>null</code>.
     */
    public static Class getApplicationClass() {
        return applicationClass;
    }

    public static void setApplicationClass(Class pApplicationClass) {
        applicationClass = pApplicationClass;
        applicationClassName = pApplicationClass == null ? null : pApplicationClass.getName();
    }

    /**
     * Sets the application by its class name (<code>null</code> clears it).
     */
    public static void setApplicationClassName(String className) {
        if (className == null) {
            setApplicationClass(null);
            return;
        }
        // Same name as the class already set: keep it instead of loading it again.
        if (applicationClass != null && applicationClass.getName().equals(className)) {
            return;
        }
        try {
            setApplicationClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            // The name is kept without a class, so getLoadedApplicationClass tries again later and
            // reports the missing class then.
            applicationClass = null;
            applicationClassName = className;
        }
    }

    /**
     * @return the application class as the session uses it: loaded anew when classes are reloaded.
     */
    public static Class getLoadedApplicationClass() {
        if (applicationClassName == null) {
            return null;
        }
        // Without reloading, the class already set is reused; otherwise a new
        // ApplicationClassLoader loads the class on every call.
        if (!reloadClasses && applicationClass != null) {
            return applicationClass;
        }
        try {
            ClassLoader loader = reloadClasses ? new ApplicationClassLoader() : ReloadingApplicationWrapper.class.getClassLoader();
            // true initializes the class, so its static initializers run again for each reloaded
            // copy.
            return Class.forName(applicationClassName, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("application class not found: " + applicationClassName, e);
        }
    }

    public IApplication getDelegate() {
        return delegate;
    }

    public void start() {
        delegate.start();
    }

    public void stop() {
        delegate.stop();
    }

    public void activate() {
        delegate.activate();
    }

    public void passivate() {
        delegate.passivate();
    }

    public void handleMessage(String message) {
        delegate.handleMessage(message);
    }

    public void pause() {
        delegate.pause();
    }

    public void resume() {
        delegate.resume();
    }
}
