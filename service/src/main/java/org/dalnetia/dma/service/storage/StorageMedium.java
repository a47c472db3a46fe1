/*
 * Storage media that a DataService can be created with, including DEFAULT.
 */
package org.dalnetia.dma.service.storage;

public enum StorageMedium {

    IPFS,

    DISK,

    DALNETIA_HIVE,

    ONE_DRIVE,

    DROP_BOX,

    DEFAULT,

}
