package app.im.callbacks;

import qo.q_2;

/**
 * Offers both a direct check and a q_2 of Boolean values.
 */
public interface StatusProvider {
    
    boolean isEnabled();
    
    q_2<Boolean> getStatusFlow();
}
