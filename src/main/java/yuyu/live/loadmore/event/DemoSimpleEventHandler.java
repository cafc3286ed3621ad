package yuyu.live.loadmore.event;

import in.srain.cube.app.lifecycle.LifeCycleComponent;

/**
 * Base of the list fragments' event handlers: a subclass declares public onEvent(EventType) methods, which
 * EventCenter calls while the handler is registered. Bound to a fragment through
 * EventCenter.bindContainerAndHandler, it is unregistered when the fragment is destroyed. It stays registered
 * while the fragment is stopped, so that a reply already on its way still reaches the list.
 */
public class DemoSimpleEventHandler implements LifeCycleComponent {

    public DemoSimpleEventHandler tryToRegisterIfNot() {
        EventCenter.getInstance().register(this);
        return this;
    }

    public DemoSimpleEventHandler tryToUnregister() {
        EventCenter.getInstance().unregister(this);
        return this;
    }

    @Override
    public void onBecomesPartiallyInvisible() {
    }

    @Override
    public void onBecomesVisible() {
    }

    @Override
    public void onBecomesTotallyInvisible() {
    }

    @Override
    public void onBecomesVisibleFromTotallyInvisible() {
    }

    @Override
    public void onDestroy() {
        tryToUnregister();
    }
}
