package app.weather;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welbetec.android.model.StormBind;
import com.welbetec.core.util.LogHelper;

import app.model.request.StormBindEvent;
import app.bus.EventDispatcher;
import app.AppContext;

import com.welbetec.welbetec.wc.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Finds storm devices on the local Wi-Fi network by sending a UDP broadcast.
 * The response is a JSON string.
 */
public class StormSearcher {
	
	/**
	 * Must be set before getBroadcastAddress is called.
	 */
	WifiManager wifiManager;
    public final LogHelper logger = new LogHelper(15,
            StormSearcher.class.getSimpleName());
    public final int responseBufferSize = 200;

    /**
     * Gets the broadcast address of the current Wi-Fi network.
     */
    public InetAddress getBroadcastAddress() {
        try {
            // A configured address wins over the network's broadcast address; this build points
            // it at this machine.
            String configured = AppContext.getString(R.string.storm_search_address);
            if (!TextUtils.isEmpty(configured)) {
                return InetAddress.getByName(configured);
            }
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            int broadcast = (dhcp.ipAddress & dhcp.netmask)
                    | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // DhcpInfo ints hold the first octet in the low byte, so bytes are taken low to
                // high.
                quads[k] = (byte) ((broadcast >> k * 8));
            }
            return InetAddress.getByAddress(quads);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the packet has no source address, no data, or no closing brace.
     */
    private StormBind parseStormBind(DatagramPacket packet) {
        StormBind stormdev = null;

        InetAddress address = packet.getAddress();
        if (address != null) {
            int port = packet.getPort();
            String ip = address.getHostAddress();

            byte[] dataBytes = packet.getData();
            String dataString = HexCodec.hexToText(HexCodec.toHex(dataBytes));
            if (!TextUtils.isEmpty(dataString)){

                // The buffer is fixed size and zero-padded, so text is cut after the last "}".
                int endIndex = dataString.lastIndexOf("}");

                if (endIndex > 0) {
                    // fromJsonString's result is dereferenced without a null check.
                    stormdev = StormBind.fromJsonString(dataString.substring(0, endIndex + 1));

                    // Reports version3 "1.0.1" with version2 "1.1.11" as "2.1.21".
                    if (!TextUtils.isEmpty(stormdev.getVersion2()) && stormdev.getVersion2().equals("1.1.11")
                            && !TextUtils.isEmpty(stormdev.getVersion3()) && stormdev.getVersion3().equals("1.0.1")) {
                        stormdev.setVersion3("2.1.21");
                    }
                }
            }
        }
        return stormdev;
    }

    /**
     * Fixed discovery request, hex-decoded into raw bytes.
     */
    private static byte[] getSearchPayload() {
        String payload = "424C4F4F4D534B59";
        byte[] searchMessage = HexCodec.fromHex(payload);
        return searchMessage;
    }

    /**
     * Sends the request to the broadcast address and waits for one response.
     * 
     * @param discoveryport
     *            Port of the target devices.
     * @param requestData
     *            Request byte array data.
     * @param timeout
     *            Local port the socket is bound to.
     * @param bufferSize
     *            Size of the receive buffer.
     * @return The received packet, left empty if nothing arrived.
     */
    public DatagramPacket sendAndReceive(int discoveryport,
                                         byte[] requestData, int timeout, int bufferSize) {

        // May be null if the address cannot be built.
        InetAddress sendAddress = getBroadcastAddress();
        DatagramPacket packet = new DatagramPacket(requestData,
                requestData.length, sendAddress, discoveryport);
        byte[] buffer = new byte[bufferSize];
        DatagramPacket receive = new DatagramPacket(buffer, buffer.length);
        DatagramSocket socket = null;
        try {
            // The "timeout" argument is used as the local bind port; the real receive timeout is
            // the fixed 5000 ms below.
            socket = new DatagramSocket(timeout);
            socket.setBroadcast(true);
            socket.setSoTimeout(5000);
            socket.send(packet);
            socket.receive(receive);
        } catch (IOException e) {
        } finally {
            logger.logDebugFromCaller("excute finally  close socket");
            // Runs on every path so the bound port is released before the next attempt.
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }
        return receive;
    }

    public void search() {
        byte[] bArr = getSearchPayload();

        String hexString = HexCodec.toHex(bArr);
        logger.logDebugFromCaller("======send:" + hexString);

        StormBind newbind = null;
        // Up to 10 attempts of up to 5 s each; the event is posted even when nothing was found,
        // carrying null.
        for (int i = 0; i < 10; i++) {
            logger.logDebugFromCaller("######## search Strom try times =" + i);
            int discoveryport = 60000;
            DatagramPacket recivePacket = sendAndReceive(discoveryport, bArr,
                    50000, 200);
            newbind = parseStormBind(recivePacket);
            if (newbind != null) {
                break;
            }
        }
        EventDispatcher.getDefault().post(new StormBindEvent(newbind));
    }

}
