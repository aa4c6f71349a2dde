/*
 * Keeps one non-blocking TCP connection to a push server on its own thread. run resolves the
 * address, and connect opens a selector and channel, retrying a bounded number of times, then
 * queues a register request. doIO then loops on the selector, sending queued messages and reading
 * framed replies. Outgoing messages pass through outputQueue, which is guarded by its own monitor;
 * a pending counter keeps the selector from blocking while enqueueMessage changes registrations.
 * Replies are framed as a 7-byte header that starts with 2, followed by a body that ends with 3;
 * push requests are acknowledged and then given to the listener.
 */
package com.tencent.oma.push.connection;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.connection.io.IOUtils;
import com.tencent.oma.push.connection.io.NetUtils;
import com.tencent.oma.push.message.MessageHeader;
import com.tencent.oma.push.message.PushMessage;
import com.tencent.oma.push.message.PushRequest;
import com.tencent.oma.push.message.RegisterResponseEx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SocketPushService extends Thread implements NetworkService {

    private static final int MAX_MSG_NUMBER_IN_ONE_GO = 10;
    private static final int DEFAULT_SOCKET_TIMEOUT_IN_MILL = 5000;
    private static final int MAX_RETRIES = 3;
    private static final long FAILURE_SLEEP = 1000;
    private InetSocketAddress remoteAddress;

    /**
     * Transfers larger than this many bytes are split into slices of this size by channelIO.
     */
    private static int NIO_BUFFER_LIMIT = 8 * 1024;

    private MessageListener listener;

    private boolean tcpNoDelay = true;
    private boolean tcpKeepAlive = true;
    private Selector selector = null;
    private SocketChannel channel = null;
    private Socket socket = null;
    private final LinkedList<PushMessage> outputQueue = new LinkedList<PushMessage>();
    /**
     * Holds the marker byte plus the six bytes that MessageHeader.fromBytes parses; it stays
     * partly filled across reads until all seven bytes arrive.
     */
    private ByteBuffer headerBuff = ByteBuffer.allocate(7);
    private MessageHeader messageHeader = null;
    /**
     * Allocated per message once the header is complete, and null while a header is still being
     * read; this null check tells doRead which stage it is in.
     */
    private ByteBuffer receiveBuffer = null;
    /**
     * Holds the unsent remainder of the message at the head of outputQueue, so a partial write
     * resumes on the next writable event.
     */
    private ByteBuffer sendBuffer = null;
    /**
     * A negative value means no heartbeat has been queued yet, so the first check sends one at
     * once.
     */
    private long lastHeartBeatTime = -1;
    private static final long HEARTBEAT_INTERVAL_IN_MIL = 300000;//5 minutes

    private volatile boolean running = false;
    /**
     * Set only by stopService; it suppresses the close callback so that a requested stop is not
     * reported as a connection loss.
     */
    private volatile boolean stoppedByForce = false;
    private volatile ConnectCallback connectCallback = null;
    private volatile CloseCallback closeCallback = null;

    /**
     * Counts enqueueMessage calls that are changing selector registrations; waitPending blocks the
     * I/O thread until it drops back to zero.
     */
    private int pending = 0;

    private MessageContext messageContext;

    public SocketPushService(MessageContext messageContext, CloseCallback closeCallback, MessageListener listener) {
        this.closeCallback = closeCallback;
        this.listener = listener;
        this.messageContext = messageContext;
        setName("socket-service");
    }

    @Override
    public void run() {
        // A failure to resolve the address ends the thread before any connection attempt and is
        // reported only through the close callback.
        try {
            this.remoteAddress = this.messageContext.getRemoteAddress();
        } catch (Throwable e) {
            Log.e("get remote address error " + e.toString());
            Log.i("Stopping " + getName());
            closeConnection();
            running = false;
            invokeCloseCallback();
            return;
        }
        Log.i(getName() + " starting");
        // running is set by startService before start(), so the loop runs only while the service
        // has not been stopped or failed.
        while (running) {
            try {
                connect();
            } catch (Throwable e) {
                Log.e("Can't connect to " + remoteAddress + e.toString(), e);
                // After a connect failure, the listener and connectCallback are each notified at
                // most once and then cleared. A connectCallback takes the place of the close
                // callback.
                closeConnection();
                running = false;
                if (listener != null) {
                    listener.onConnect(-1, e.toString());
                    listener = null;
                }
                if (connectCallback != null) {
                    connectCallback.onError();
                    connectCallback = null;
                    return;
                } else {
                    Log.d("connect error,invoke closeCallback");
                    invokeCloseCallback();
                    return;
                }
            }
            //连接成功后循环调用doIO,在selector上阻塞等待读写事件或超时.
            doIO();
        }
        Log.i("Stopping " + getName());
        closeConnection();
        running = false;
        invokeCloseCallback();
    }

    private void invokeCloseCallback() {
        // Fires at most once, because the field is cleared, and never after stopService.
        if (closeCallback != null && !stoppedByForce) {
            closeCallback.onClose();
            closeCallback = null;
        }
    }

    private void connect() throws IOException {
        // An existing channel means a connection is already open, so no new attempt is made.
        if (channel != null) {
            return;
        }
        Log.d("Connecting to " + remoteAddress);
        // timeouts and other IO failures are counted separately
        int timeoutTries = 0;
        int ioTries = 0;
        while (running) {
            try {
                //selector 多路复用
                selector = Selector.open();
                // 利用非阻塞SocketChannel 进行通信
                channel = SocketChannel.open();
                // Non-blocking mode lets a single selector handle both reads and writes;
                // NetUtils.connect is expected to finish the connect within the 5000 ms timeout.
                channel.configureBlocking(false);
                socket = channel.socket();
                socket.setTcpNoDelay(tcpNoDelay);
                socket.setKeepAlive(tcpKeepAlive);
                NetUtils.connect(socket, remoteAddress, DEFAULT_SOCKET_TIMEOUT_IN_MILL);
                Log.e("Connected to " + remoteAddress);
                // Queuing the register request before registering the channel makes it the first
                // message sent on the connection. enqueueMessage registers the write interest
                // first, and the register call on the next line widens that to read and write.
                enqueueMessage((PushMessage) messageContext.getRegisterRequest());
                Log.i("Send register message");
                //注册读写事件,当selector.select调用时,判断是否有可读写事件.
                channel.register(selector, SelectionKey.OP_WRITE | SelectionKey.OP_READ);
                if (connectCallback != null) {
                    connectCallback.onSuccess();
                }
                listener.onConnect(0, "connected");
                return;
            } catch (SocketTimeoutException e) {
                handleConnectionFailure(timeoutTries, MAX_RETRIES, e);
                timeoutTries++;
            } catch (IOException e) {
                handleConnectionFailure(ioTries, MAX_RETRIES, e);
                ioTries++;
            }
        }
    }

    private void doIO() {
        // Waiting on pending before select matters because SelectableChannel.register can block
        // while another thread is inside select. enqueueMessage wakes the selector, and this wait
        // keeps the loop from selecting again until the registration is done.
        try {
            //waitPending中会判断当前是否有进行中的操作,如果有则调用wait方法阻塞,否则直接执行下面代码
            waitPending();
            //selector.select在有就绪事件、被唤醒或超时前一直阻塞
            selector.select(150000L);
            //判断是否需要发送心跳
            sendHeartbeatIfNecessary();

            // Each key is removed as it is handled; otherwise the selector would report it again
            // on the next pass.
            Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
            while (iter.hasNext()) {
                SelectionKey selection_key = iter.next();
                iter.remove();
                int data_receive = 0;
                // A writable key is handled before a readable one, so reads are served only on
                // passes where no write is pending or after doWrite has cleared write interest.
                if (selection_key.isValid()) {
                    //开始处理可写事件
                    if (selection_key.isWritable()) {
                        data_receive = doWrite(selection_key);
                    }
                    else if (selection_key.isReadable()) {
                        data_receive = doRead(selection_key);
                    }
                }
                // A negative count means end of stream or a framing error. Throwing here sends
                // control to the catch block, which closes the connection and stops the loop.
                if (data_receive < 0) {
                    throw new IOException("connection closed");
                }
            }
        } catch (Throwable e) {
            Log.d("catch throwable:" + e.toString(), e);
            closeConnection();
            running = false;
        }
    }

    private int doWrite(SelectionKey key) {
        // Holding the queue lock keeps enqueueMessage from adding messages or changing write
        // interest while this method decides whether to drop OP_WRITE.
        synchronized (outputQueue) {
            try {
                // At most 10 whole messages are written per writable event, so a long queue cannot
                // keep the thread from reading.
                for (int count = 0; count < MAX_MSG_NUMBER_IN_ONE_GO; count++) {
                    if (sendBuffer == null) {
                        PushMessage msg = outputQueue.peek();
                        if (msg == null)
                            return 0;
                        sendBuffer = ByteBuffer.wrap(msg.toBytes());
                        Log.d("Send message : " + msg.toString());
                    }

                    int writeLen = channelWrite(channel, sendBuffer);
                    if (writeLen < 0) {
                        Log.d("channel write error " + writeLen);
                        return writeLen;
                    }
                    // A partial write leaves sendBuffer set and the message still at the head of
                    // the queue; the next writable event continues from the same position.
                    if (sendBuffer.remaining() != 0) {
                        return writeLen;
                    }
                    // top of the queue is completely sent
                    outputQueue.poll();
                    sendBuffer = null;
                }
            } finally {
                // Write interest is dropped only when nothing remains to send; enqueueMessage adds
                // it back when the queue goes from empty to one message.
                if (outputQueue.size() == 0 && sendBuffer == null) {
                    key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                    Log.d("unregister write interest");
                }
            }
        }
        return 0;
    }

    private int doRead(SelectionKey key) {
        if (headerBuff.remaining() > 0) {
            int rc = channelRead(channel, headerBuff);
            if (rc < 0) {
                Log.d("channel read error " + rc);
            }
            // Until all seven header bytes have arrived, the method returns the read count; a
            // negative count makes doIO close the connection.
            if (rc < 0 || headerBuff.remaining() > 0) {
                return rc;
            }
        }
        if (receiveBuffer == null) {
            headerBuff.flip();
            byte head = headerBuff.get();
            // STX
            if(head != 2) {
                Log.e("error, received message don't start with STX");
                return -1;
            } 

            // The buffer position is now just past the marker byte, so the header is parsed from
            // the remaining six bytes.
            messageHeader = MessageHeader.fromBytes(headerBuff);
            // The body length is the declared total minus the 7 header bytes. For example, a
            // declared length of 20 gives a 13-byte body whose last byte must be 3; a declared
            // length of 7 or less gives a body shorter than 1 and is rejected.
            int bodyLength = messageHeader.getLength()
                    - 1
                    - 6;
            // the body holds at least the trailing ETX
            if (bodyLength < 1) {
                Log.e("error, received message has invalid length " + messageHeader.getLength());
                return -1;
            }
            receiveBuffer = ByteBuffer.allocate(bodyLength);
        }

        int rc = channelRead(channel, receiveBuffer);
        if (receiveBuffer.remaining() == 0) {
            // An absolute get reads the last byte without moving the position, so the flip that
            // follows still exposes the whole body.
            byte tail = receiveBuffer.get(receiveBuffer.limit() - 1);
            // ETX
            if (tail != 3) {
                Log.e("error,received message don't end with ETX");
                return -1;
            }
            // Clearing the header buffer before the body is processed lets the next read start a
            // new frame.
            headerBuff.clear();
            receiveBuffer.flip();
            processData();
            receiveBuffer = null;
        }
        return rc;
    }

    private void processData() {
        // Wraps the same backing array without copying and drops the final byte, so the
        // deserializer sees the body without the trailing 3.
        ByteBuffer buf = ByteBuffer.wrap(receiveBuffer.array(),
                receiveBuffer.arrayOffset() + receiveBuffer.position(),
                receiveBuffer.limit() - 1);
        PushMessage response = PushMessage.deserializeResponse(messageHeader, buf);
        if (response == null) {
            Log.e("Can't deserialize received response");
            return;
        }
        Log.d("receive message : " + response.toString());
        // Heartbeat and register replies are handled here and never reach the listener; any other
        // command is treated as a push request.
        if (interceptResponse(response)) {
            return;
        }

        processPushRequest(response);
    }

    private boolean interceptResponse(PushMessage response) {
        // check heartbeat first
        if (response.getCommand() == 258) {
            Log.d("receive heartbeat response");
            return true;
        }

        // register response
        if (response.getCommand() == 1793) {
            RegisterResponseEx registerResponse = (RegisterResponseEx)response;
            if (registerResponse.getResult() == 0) {
                listener.onRegister(0, "success");
                Log.e("receive register success response");
            } else {
                // Only the low 8 bits of a nonzero result are reported. Clearing running lets the
                // current doIO pass finish; run then closes the connection and calls the close
                // callback.
                listener.onRegister(registerResponse.getResult()&0xff, "register error");
                running = false;
                Log.i("register failed, try to close connection");
            }
            return true;
        }

        Log.d("push command type :" + (int) response.getCommand());
        return false;
    }

    private void processPushRequest(PushMessage msg) {
        if (!(msg instanceof PushRequest)) {
            Log.e("receive message type error " + msg.toString());
            return;
        }

        // The acknowledgement is queued before the listener runs, so it goes out on the next
        // writable event whatever the listener does.
        sendAckMessage((PushRequest) msg);
        Log.d("deliver push message to listener");
        List<IMessage> out = new ArrayList<IMessage>();
        out.add(msg);
        listener.onReceive(out);
    }

    private void sendAckMessage(PushRequest request) {
        int seq = request.getSeq();
        PushMessage responseMsg = (PushMessage) messageContext.getAckResponse(request);
        enqueueMessage(responseMsg);
        Log.d("Send ack response for push message with seq  : " + seq);
    }

    private void sendHeartbeatIfNecessary() {
        long time = System.currentTimeMillis();
        Log.d("Check heartbeat is necessary, current :  " + time + ", last : " + lastHeartBeatTime);
        // Runs once per doIO pass, and select returns at least every 150 s, so the check runs
        // regularly. For example, with the last heartbeat at 1000 and the time now 301001, the
        // difference is 300001, which exceeds the interval, so a heartbeat is queued.
        if (lastHeartBeatTime < 0 || time - lastHeartBeatTime > HEARTBEAT_INTERVAL_IN_MIL ) {
            PushMessage heartbeatMsg = (PushMessage) messageContext.getHeartbeat();
            enqueueMessage(heartbeatMsg);
            lastHeartBeatTime = time;
            Log.d("heartbeat is triggered");
        }
    }

    private synchronized void incPending() {
        pending++;
    }

    private synchronized void decPending() {
        pending--;
        // Wakes the I/O thread if it is blocked in waitPending.
        notify();
    }

    private synchronized void waitPending() {
        try {
            while (pending > 0) {
                wait();
            }
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked; doIO catches it as a Throwable and closes the
            // connection.
            throw sneakyThrow(e);
        }
    }

    private synchronized void closeConnection() {
        // Drops the buffered state and every queued message, so nothing queued before a disconnect
        // is sent on a later connection.
        Log.d("close Connection,release connection resource");
        receiveBuffer = null;
        sendBuffer = null;
        messageHeader = null;
        headerBuff.clear();
        outputQueue.clear();
        closeSelector();
        if (channel != null && channel.isOpen()) {
            try {
                channel.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        channel = null;
        IOUtils.closeSocket(socket);
        socket = null;
    }

    private synchronized void closeSelector() {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                // ignore close Selector error
            }
        }
        selector = null;
    }

    /**
     * 入队
     */
    public void enqueueMessage(PushMessage message) {
        // Locking the queue first and then this object, for the pending count, is the same order
        // doIO follows when doWrite calls enqueueMessage indirectly. Together with the pending
        // counter, this lets enqueueMessage run from any thread.
        synchronized (outputQueue) {
            incPending();
            try {
                outputQueue.add(message);
                // Write interest only needs to be added when the queue goes from empty to one
                // message. While messages remain queued, doWrite keeps OP_WRITE set.
                if (outputQueue.size() == 1) {
                    // The wakeup makes a blocked select return, so the register calls that follow
                    // do not wait behind it.
                    selector.wakeup();
                    SelectionKey sk = channel.keyFor(selector);
                    if (sk == null) {
                        channel.register(selector, SelectionKey.OP_WRITE);
                    } else {
                        channel.register(selector, sk.interestOps() | SelectionKey.OP_WRITE);
                    }
                    Log.d("register write interest");
                }
            } catch (ClosedChannelException e) {
                Log.w(e.toString(), e);
                running = false;
            } finally {
                decPending();
            }
        }
    }

    /**
     * A Thread can be started only once, so after run returns, calling this again would make start
     * throw IllegalThreadStateException.
     */
    @Override
    public synchronized void startService() {
        if (!running) {
            running = true;
            start();
        }
    }

    public synchronized void startService(ConnectCallback cb) {
        if (!running) {
            running = true;
            // If the service is already running, the callback is told of success at once, even if
            // no connection has been made yet.
            if (cb != null) {
                connectCallback = cb;
            }
            start();
        } else {
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }

    /**
     * Besides clearing running, this wakes the selector so the loop notices the stop without
     * waiting up to 150 s for select to time out.
     */
    @Override
    public synchronized void stopService() {
        if (running) {
            running = false;
            stoppedByForce = true;
            if (selector != null) {
                selector.wakeup();
            }
        }
    }

    public synchronized void wakeup() {
        if (running && this.selector != null) {
            this.selector.wakeup();
        }
    }

    /**
     * Tears down the failed selector, channel and socket so the next attempt starts fresh. Counts
     * start at 0 and the exception is rethrown once tries reaches N, so with N at 3 each failure
     * kind gets four attempts. Because timeouts and other I/O errors are counted separately, up to
     * seven attempts in total are possible.
     */
    private void handleConnectionFailure(int tries, int N, IOException e)
            throws IOException {
        // Can't connect, close the previous socket.
        closeSelector();
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ioe) {
                Log.w("Not able to close a socket channel", ioe);
            }
        }
        channel = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ioe) {
                Log.w("Not able to close a socket", ioe);
            }
        }
        socket = null;

        // If connection failed exit.
        if (tries >= N) {
            throw e;
        }

        // Sleep and retry.
        try {
            // An interrupt during the sleep is ignored; the caller's loop still checks running
            // before the next attempt.
            Thread.sleep(FAILURE_SLEEP);
        } catch (InterruptedException ignored) {
        }

        Log.i("Retrying connect to server: " + remoteAddress.getAddress() +
                " after sleeping " + FAILURE_SLEEP + "ms. Already tried " + tries + " time(s).");
    }

    /**
     * Buffers of up to 8192 bytes are written with one call; larger ones go through channelIO in
     * slices. An IOException is rethrown unchecked, and doIO catches it.
     */
    protected static int channelWrite(WritableByteChannel channel,
                                      ByteBuffer bb) {
        try {
            return (bb.remaining() <= NIO_BUFFER_LIMIT) ? channel.write(bb)
                    : channelIO(null, channel, bb);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected static int channelRead(ReadableByteChannel channel,
                                     ByteBuffer bb) {
        try {
            return (bb.remaining() <= NIO_BUFFER_LIMIT) ? channel.read(bb)
                    : channelIO(channel, null, bb);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Shrinks the limit so each call moves at most one slice, then restores the limit in finally.
     * It stops after a short transfer. For example, a 20000-byte write that moves 8192, 8192 and
     * then 3616 bytes returns 20000. If the second call moves only 100 bytes, it stops and returns
     * 8292.
     */
    private static int channelIO(ReadableByteChannel readCh,
                                 WritableByteChannel writeCh,
                                 ByteBuffer buf) throws IOException {

        int originalLimit = buf.limit();
        int initialRemaining = buf.remaining();
        int ret = 0;

        while (buf.remaining() > 0) {
            try {
                int ioSize = Math.min(buf.remaining(), NIO_BUFFER_LIMIT);
                buf.limit(buf.position() + ioSize);

                ret = (readCh == null) ? writeCh.write(buf) : readCh.read(buf);

                if (ret < ioSize) {
                    break;
                }

            } finally {
                buf.limit(originalLimit);
            }
        }

        int nBytes = initialRemaining - buf.remaining();
        // When no bytes moved at all, the last call's result is returned, so an end-of-stream -1
        // still reaches the caller.
        return (nBytes > 0) ? nBytes : ret;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so a checked exception leaves the method without being
        // declared; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Receives the result of the first connection attempt that startService(ConnectCallback) sets
     * off: success after the register request is queued, error once connect gives up.
     */
    public interface ConnectCallback {
        void onSuccess();
        void onError();
    }

}
