/*
 * Maps the two CommandAction execute overloads onto named steps: the request form goes to dispatch
 * and the key form goes to prepare, so implementers only write those two.
 */
package oneblock;

/** Lo que el motor hace con una accion: hacer una entrega y cerrarla cuando termina. */
public interface ActionCallback<A extends Rule> extends CommandAction<A> {
    void dispatch(A action, Action.Request request);

    void prepare(A action, String actionKey);

    @Override
    default void execute(A action, Action.Request request) {
        dispatch(action, request);
    }

    @Override
    default void execute(A action, String actionKey) {
        prepare(action, actionKey);
    }
}
