/*
 * When a transition is detached, removes it from the list of running transitions kept for the
 * container's scene root, then stops listening to it.
 */
package unnamed;

import java.util.ArrayList;

public final class ViewListRemover extends TransitionCallbackBase {
    public final SceneRootHolder container;
    public final RunningTransitionMap registry;

    public ViewListRemover(SceneRootHolder container, RunningTransitionMap registry) {
        this.container = container;
        this.registry = registry;
    }

    @Override
    public final void detachChild(TransitionItem transition) {
        ((ArrayList) this.registry.get(this.container.sceneRoot)).remove(transition);
        transition.removeListener(this);
    }
}
