package com.solvozo.applicationframework.application;

import com.solvozo.base.application.IAction;
import com.solvozo.base.application.IApplication;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one {@link Application}: its actions by name and the resource maps of its
 * classes.
 * <p>
 * The resources of a class {@code a.b.C} are read from the bundle {@code a.b.resources.C}. The map of
 * a class chain holds one map per class, the subclass's entries taking precedence; above them stands
 * the map of the application class chain.
 * </p>
 */
public class ApplicationContext implements Serializable{

    private final Application fApplication;

    private Map<String, IAction> fActionMap;

    private final Map<String, ResourceMap> fResourceMaps = new HashMap<String, ResourceMap>();

    public ApplicationContext(final Application application){
        if(application == null) throw new IllegalArgumentException("application must not be null");
        fApplication = application;
    }

    /**
     * Returns the actions of the application by name, found by menus and tool bars. On first use it
     * holds one {@link ApplicationAction} for each public method without parameters that the
     * application's own classes declare (not the framework's base classes, not the lifecycle methods);
     * its text is the resource "&lt;name&gt;.Action.text", else the name. More actions may be put in.
     * 
     * @return the live action map.
     */
    public synchronized Map<String, IAction> getActionMap(){
        // Built once; the same mutable map is returned afterwards, so actions put in later stay.
        if(fActionMap == null){
            fActionMap = new HashMap<String, IAction>();
            // Walks from the runtime class upwards; because the first name found wins, a subclass
            // method shadows an inherited one of the same name.
            for(Class<?> clazz = fApplication.getClass(); !isFrameworkBase(clazz); clazz = clazz.getSuperclass()){
                for(final Method method : clazz.getDeclaredMethods()){
                    final String name = method.getName();
                    if(Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                            && !isLifecycleMethod(name) && !fActionMap.containsKey(name)){
                        // A missing resource gives null here, and the action then shows its method
                        // name.
                        final String text = getResourceMap().getString(name + ".Action.text");
                        fActionMap.put(name, new ApplicationAction(fApplication, name, text == null ? name : text));
                    }
                }
            }
        }
        return fActionMap;
    }

    /**
     * @return whether the class is one of the framework's abstract application classes
     *         (Application, SingleFrameApplication).
     */
    private static boolean isFrameworkBase(final Class<?> clazz){
        // The walk ends at Application at the latest, which is abstract and in this package.
        return Modifier.isAbstract(clazz.getModifiers()) && clazz.getPackage() == Application.class.getPackage();
    }

    private static boolean isLifecycleMethod(final String name){
        try{
            // Only the signature without parameters is checked, so a no-parameter method whose
            // name matches an IApplication method taking parameters still becomes an action.
            IApplication.class.getMethod(name);
            return true;
        }
        catch(final NoSuchMethodException e){
            return false;
        }
    }

    /**
     * Returns the resource map of the application class, up to {@link Application}.
     */
    public ResourceMap getResourceMap(){
        return getResourceMap(fApplication.getClass(), Application.class);
    }

    /**
     * Returns the resource map of the classes from {@code startClass} up to {@code stopClass}
     * (both included); its parent is the application's resource map.
     * 
     * @param startClass
     *            the most specific class; not <code>null</code>.
     * @param stopClass
     *            a superclass of startClass; not <code>null</code>.
     */
    public synchronized ResourceMap getResourceMap(final Class<?> startClass, final Class<?> stopClass){
        if(startClass == null) throw new IllegalArgumentException("startClass must not be null");
        if(stopClass == null) throw new IllegalArgumentException("stopClass must not be null");
        if(!stopClass.isAssignableFrom(startClass))
            throw new IllegalArgumentException(stopClass + " is not a superclass of " + startClass);

        // The key holds both ends, e.g. "a.b.C/a.b.B", so different stop classes get separate
        // maps.
        final String key = startClass.getName() + "/" + stopClass.getName();
        ResourceMap resourceMap = fResourceMaps.get(key);
        if(resourceMap == null){
            final List<Class<?>> classes = new ArrayList<Class<?>>();
            // The loop runs until one step past stopClass, so both ends are included: for C
            // extends B extends A with stop class B the list is [C, B].
            for(Class<?> clazz = startClass; clazz != stopClass.getSuperclass(); clazz = clazz.getSuperclass()){
                classes.add(clazz);
            }
            // The application map is the root of every other map.
            resourceMap = Application.class.isAssignableFrom(startClass) ? null : getResourceMap();
            // Built from stopClass down, each new map taking the previous one as parent;
            // startClass's map is made last and returned.
            for(int i = classes.size() - 1; i >= 0; i--){
                resourceMap = new ResourceMap(resourceMap, getBundleName(classes.get(i)));
            }
            fResourceMaps.put(key, resourceMap);
        }
        return resourceMap;
    }

    private static String getBundleName(final Class<?> clazz){
        final String className = clazz.getName();
        final int dot = className.lastIndexOf('.');
        // For a.b.C this gives "a.b.resources.C"; a class in the default package gives
        // "resources.C".
        final String packageName = dot < 0 ? "" : className.substring(0, dot + 1);
        return packageName + "resources." + clazz.getSimpleName();
    }
}
