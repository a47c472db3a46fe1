/*
 * Wraps one shared Ipfs client, built from a multiaddr, as a lazily created singleton and forwards
 * each put and get call to it. Put calls return the hash from the client, and get calls fetch
 * content by hash. The first getInstance call fixes both the multiaddr and the HTTP gateway base
 * for the life of the class. Later calls return that same instance and ignore the arguments they
 * pass.
 */
package org.dalnetia.dma.service.storage.ipfs;

import java.io.File;
import java.io.IOException;

import org.dalnetia.dma.base.storage.Ipfs;

public class IpfsService {

    private final String host = "192.168.1.112"; // 替换为节点的地址
    private String httpUrl = "http://192.168.1.112:8080";
    private String multiaddr = "/ip4/192.168.1.112/tcp/5001";

    private Ipfs ipfs;

    private IpfsService() {
        ipfs = Ipfs.getClient(multiaddr);
    }

    private IpfsService(String multiaddr, String httpUrl) {
        this.httpUrl = httpUrl;
        this.multiaddr = multiaddr;
        ipfs = Ipfs.getClient(multiaddr);
    }

    private static volatile IpfsService ipfsService;

    /**
     * Passes a null HTTP base, so getHttpUrlByHash(hash) on an instance made here returns null.
     */
    public static synchronized IpfsService getInstance(String multiaddr) {
        if (ipfsService == null) {
            ipfsService = new IpfsService(multiaddr, null);
        }
        return ipfsService;
    }

    public static synchronized IpfsService getInstance(String multiaddr, String httpUrl) {
        if (ipfsService == null) {
            ipfsService = new IpfsService(multiaddr, httpUrl);
        }
        return ipfsService;
    }

    public String getHttpUrlByHash(String hash) {
        return getHttpUrlByHash(httpUrl, hash);
    }

    public static String getHttpUrlByHash(String httpUrl, String hash) {
        if (httpUrl == null) {
            return null;
        }
        return String.format("%s/ipfs/%s", httpUrl, hash);
    }

    public String putBytes(byte[] data) throws IOException {
        return ipfs.putBytes(data);
    }

    public String putFile(File file) throws IOException {
        return ipfs.putFile(file);
    }

    public String putString(String str) throws IOException {
        return ipfs.putString(str);
    }

    public String getString(String hash) throws IOException {
        return ipfs.getString(hash);
    }

    public byte[] getBytes(String hash) throws IOException {
        return ipfs.getBytes(hash);
    }
}
