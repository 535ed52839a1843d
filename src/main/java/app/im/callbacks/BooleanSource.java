package app.im.callbacks;

import qo.q_2;

/**
 * Exposes a single Boolean flag wrapped in q_2.
 */
public interface BooleanSource {

    q_2<Boolean> getFlag();
}
