package org.dalnetia.dma.service.passport.profile;

/**
 * The gender enum for {@link DidProfile}
 */
public enum Gender {
    /**
     * male
     */
    M,
    /**
     * female
     */
    F
}
