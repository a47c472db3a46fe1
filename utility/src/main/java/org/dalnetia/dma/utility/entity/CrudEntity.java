/*
 * Abstract, field-free base that makes every subclass Serializable under one fixed
 * serialVersionUID for this class.
 */
package org.dalnetia.dma.utility.entity;

import java.io.Serializable;

/**
 * Base of the records the connector stores.
 */
public abstract class CrudEntity implements Serializable {
    private static final long serialVersionUID = 4431563413628187322L;
}
