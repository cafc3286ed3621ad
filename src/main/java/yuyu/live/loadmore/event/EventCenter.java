package yuyu.live.loadmore.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.srain.cube.app.lifecycle.LifeCycleComponentManager;

/**
 * The app's event bus: the data models post their results here and the list fragments' handlers receive them.
 * A posted event goes, on the posting thread, to every registered handler's public onEvent method whose parameter
 * type is the event's class or one of its superclasses or interfaces. The handlers are anonymous classes, so their
 * methods are made accessible before they are called.
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private final List<Object> mSubscribers = new CopyOnWriteArrayList<Object>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the handler to the container's life cycle (the container is a cube IComponentContainer, e.g. a
     * CubeFragment), so that it is unregistered when the container is destroyed. Adding it again changes nothing.
     */
    public static DemoSimpleEventHandler bindContainerAndHandler(Object container, DemoSimpleEventHandler handler) {
        LifeCycleComponentManager.tryAddComponentToContainer(handler, container);
        return handler;
    }

    public void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        Class<?> eventType = event.getClass();
        for (Object subscriber : mSubscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.getName().equals("onEvent") && params.length == 1 && params[0].isAssignableFrom(eventType)) {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
