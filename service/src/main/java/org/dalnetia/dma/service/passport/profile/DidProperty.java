package org.dalnetia.dma.service.passport.profile;

import org.dalnetia.dma.service.profile.entity.Property;

/**
 * A property of a DidProfile; same shape as Property.
 */
public class DidProperty extends Property {
}
