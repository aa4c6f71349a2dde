/*
 * Keeps one non-blocking TCP connection to a push server on its own thread. It sends queued
 * command messages and reads framed responses. run() loops connect() and doIO() while running is
 * set. connect() queues a register request on each new connection, and doIO() selects, queues
 * heartbeats or IP fetch requests when due, then serves write and read readiness. Other threads
 * hand messages in through enqueueMessage, and the pending counter keeps the I/O thread out of
 * select while one is being added. When the loop ends, closeConnection tears everything down and
 * the close or connect callback is told.
 */
package com.tencent.oma.push.command;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.command.message.CommandMessage;
import com.tencent.oma.push.command.message.CommandPushMessage;
import com.tencent.oma.push.command.message.IpFetchRequest;
import com.tencent.oma.push.command.message.QmfMessageHeader;
import com.tencent.oma.push.command.message.RegisterResponse;
import com.tencent.oma.push.connection.CloseCallback;
import com.tencent.oma.push.connection.MessageContext;
import com.tencent.oma.push.connection.NetworkService;
import com.tencent.oma.push.connection.io.IOUtils;
import com.tencent.oma.push.connection.io.NetUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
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

public class CommandSocketConnection extends Thread implements NetworkService {

    /**
     * Used as the connect timeout passed to NetUtils.connect; an expired connect surfaces as
     * SocketTimeoutException and is counted apart from other I/O errors.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT_IN_MILL = 10000; // 默认的socket超时时间 IN ms

    /**
     * doIO wakes at least every 150000 ms, so a heartbeat goes out no more than about 2.5 minutes
     * after this interval has passed.
     */
    private static final long HEARTBEAT_INTERVAL_IN_MIL = 5 * 60 * 1000L;  //  心跳时间间隔

    /**
     * Slept by handleConnectionFailure between connect attempts that have not yet used up their
     * retries.
     */
    private static final long FAILURE_SLEEP = (long) (3 * 1000); // 连接失败时重试的等待时间
    /**
     * Caps the fully written messages doWrite removes per writable event, so a long queue cannot
     * keep the thread from reading.
     */
    private static final int MAX_MSG_NUMBER_IN_ONE_GO = 10; // 每次最多发送的消息数
    /**
     * Timeouts and other I/O errors keep separate counters, and the fourth failure of the same
     * kind ends connect, so up to seven attempts are possible when the kinds alternate.
     */
    private static final int MAX_RETRIES = 3;  // 最大的重试次数

    /**
     * Reads and writes with more bytes remaining than this are split into slices of this size by
     * channelIO.
     */
    private static int NIO_BUFFER_LIMIT = 8 * 1024; //8k

    private InetSocketAddress remoteAddress;
    private MessageContext messageContext;

    /**
     * Applied to each new socket in connect, together with tcpKeepAlive.
     */
    private boolean tcpNoDelay = true;  //  TCP_NODELAY 禁用Nagle算法，提高小数据的响应速度
    private boolean tcpKeepAlive = true;

    /**
     * selector, channel and socket are created together in connect and set back to null by
     * closeConnection or handleConnectionFailure.
     */
    private Selector selector = null;
    private SocketChannel channel = null;
    private Socket socket = null;
    /**
     * Also serves as the lock for itself; the head message stays queued until all of its bytes are
     * written.
     */
    private final LinkedList<CommandMessage> outputQueue = new LinkedList<CommandMessage>();  // 存放要发送的数据

    /**
     * 命令通道 header buffer
     */
    private ByteBuffer headerBuff = ByteBuffer.allocate(89); // read command header buffer, 消息头长度为89字节

    /**
     * Parsed once the 89-byte header is complete, then used to size receiveBuffer and to
     * deserialize the body.
     */
    private QmfMessageHeader messageHeader = null;

    /**
     * 命令通道  data buffer for reading
     */
    private ByteBuffer receiveBuffer = null;  // read data buffer

    /**
     * 命令通道  data buffer for writing
     */
    private ByteBuffer sendBuffer = null;  // write data buffer

    /**
     * The starting value of -1 makes the first doIO pass send a heartbeat right away.
     */
    private long lastHeartBeatTime = -1;

    /**
     * Written by other threads through startService, stopService and enqueueMessage and read by
     * the I/O thread, hence volatile.
     */
    private volatile boolean running = false;
    /**
     * Set only by stopService, so that invokeCloseCallback stays silent after a requested stop.
     */
    private volatile boolean stoppedByForce = false;
    private MessageListener listener;

    private volatile ConnectCallback connectCallback = null; //连接回调
    /**
     * Fired at most once, because invokeCloseCallback clears it after calling it.
     */
    private volatile CloseCallback closeCallback = null; //关闭连接时回调

    /**
     * Counts enqueueMessage calls in progress; guarded by this object's monitor through the three
     * synchronized helpers.
     */
    private int pending = 0;

    /**
     * The thread is not started here; startService sets running and calls start.
     */
    public CommandSocketConnection(MessageContext messageContext, CloseCallback closeCallback, MessageListener listener) {
        this.closeCallback = closeCallback;
        this.listener = listener;
        this.messageContext = messageContext;
        this.setName("socket-service");
    }

    /**
     * Set through startService(ConnectCallback) and told whether the first connect succeeded or
     * failed.
     */
    public interface ConnectCallback {
        void onError();

        void onSuccess();
    }

    /**
     * Any failure to resolve the address ends the thread at once and goes to the close callback,
     * not the connect callback.
     */
    public void run() {

        try {
            this.remoteAddress = messageContext.getRemoteAddress();
        } catch (Throwable th) {
            Log.e("get remote address error "+th.toString());
            Log.i("Stopping " + getName());
            closeConnection();
            running = false;
            invokeCloseCallback();
            return;
        }
        Log.i(getName() + " starting");
        // After the first pass connect returns at once because channel is set, so later passes
        // only run doIO until a failure or stop clears running.
        while (running) {
            try {
                connect();
            } catch (Throwable e) {
                // On a failed connect the listener gets code -1 once and is dropped, and the
                // connect callback is preferred over the close callback for reporting.
                Log.e("Can't connect to " + remoteAddress + e.toString(), e);
                closeConnection();
                running = false;
                MessageListener _listener = this.listener;
                if (_listener != null) {
                    _listener.onConnect(-1, e.toString());
                    this.listener = null;
                }
                // connectCallback is cleared after onError, so a later failure cannot report
                // twice.
                if (connectCallback != null) {
                    connectCallback.onError();
                    connectCallback = null;
                } else {
                    //没有connectCallback时，通过closeCallback通知连接失败
                    Log.d("connect error,invoke closeCallback");
                    invokeCloseCallback();
                }
                return;
            }
            doIO();
        }
        Log.i("Stopping " + getName());
        closeConnection();
        running = false;
        invokeCloseCallback();
    }

    /**
     * One-shot: the callback is cleared after use and skipped entirely after stopService.
     */
    private void invokeCloseCallback() {
        if (closeCallback != null && !stoppedByForce) {
            closeCallback.onClose();
            closeCallback = null;
        }
    }

    /**
     * Returns without opening anything when a channel already exists, and throws once
     * handleConnectionFailure gives up.
     */
    private void connect() throws IOException {
        if (channel != null) {
            return;
        }
        Log.d("Connecting to " + remoteAddress);
        int socketTimeOutCount = 0;
        int ioErrorCount = 0;
        // The loop also ends quietly if stopService clears running during the retry sleeps.
        while (running) {
            try {
                // Each attempt opens a fresh selector and channel; handleConnectionFailure closes
                // them before the next try.
                selector = Selector.open(); // Open a selector
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                //configure the following properties
                socket = channel.socket();
                socket.setTcpNoDelay(tcpNoDelay);
                socket.setKeepAlive(tcpKeepAlive);
                // The channel is non-blocking, but NetUtils.connect is given the socket with a
                // timeout and returns only after connecting or throwing.
                NetUtils.connect(socket, remoteAddress, DEFAULT_SOCKET_TIMEOUT_IN_MILL); // connect the socket with server
                Log.e("Connected to " + remoteAddress);
                // 第一次建立连接，先发送注册请求
                enqueueMessage((CommandMessage) messageContext.getRegisterRequest());
                Log.i("Send register message");
                // The register request above has already set OP_WRITE through enqueueMessage; this
                // call sets the interest set to read plus write so that responses are seen too.
                channel.register(selector, SelectionKey.OP_WRITE | SelectionKey.OP_READ); // register the selector interests OP_WRITE | OP_READ
                if (connectCallback != null) connectCallback.onSuccess();
                listener.onConnect(0, "connected");
                break;
            } catch (SocketTimeoutException e) {
                handleConnectionFailure(socketTimeOutCount++, MAX_RETRIES, e);
            } catch (IOException e) {
                handleConnectionFailure(ioErrorCount++, MAX_RETRIES, e);
            }
        }
    }

    private void doIO() {

        try {
            // Lets any enqueueMessage in progress finish its channel.register before the thread
            // blocks in select again.
            waitPending();  // 等待添加消息任务执行完毕
            selector.select(5 * 60 * 1000 / 2); // 如果没有命令通道上的IO事件，每2.5分钟唤醒一次

            // Runs after every select return, whether it came from the timeout, I/O readiness or a
            // wakeup.
            sendHeartbeatIfNecessary();   // 检查是否需要发送心跳和ip获取请求

            Iterator<SelectionKey> it = this.selector.selectedKeys().iterator();
            int l = 0;
            while (it.hasNext()) {
                // Each key is removed from the selected set so that it reappears only when it
                // becomes ready again.
                SelectionKey selector = it.next();
                it.remove();
                l = 0;
                if (selector.isValid()) {
                    // Writing takes precedence; a key that is both writable and readable is read
                    // on a later pass.
                    if (selector.isWritable()) {
                        l = doWrite(selector);
                    } else if (selector.isReadable()) {
                        l = doRead(selector);
                    }
                }
                // A negative result from doWrite or doRead means end of stream or a bad frame, and
                // is turned into an exception so that the catch below closes the connection.
                if (l < 0) {
                    throw new IOException("connection closed");
                }
            }

        } catch (Throwable th) {
            // Any throwable, including IOExceptions rethrown unchecked by sneakyThrow, closes the
            // connection and ends the run loop.
            Log.d(th.toString(), th);
            closeConnection();
            running = false;
        }
    }

    /**
     * Example: with three small queued messages, all three are written and polled, the fourth pass
     * finds the queue empty, returns 0 and drops OP_WRITE; a partial write keeps sendBuffer for
     * the next writable event.
     */
    private int doWrite(SelectionKey selectionKey) {
        synchronized (outputQueue) {
            int len = 0;
            try {
                for (int i = 0; i < MAX_MSG_NUMBER_IN_ONE_GO; i++) {
                    if (sendBuffer == null) {
                        CommandMessage commandMessage = outputQueue.peek();
                        if (commandMessage == null) {
                            len = 0;
                            break;
                        }
                        // Each message is serialized once, and a partial write resumes from the
                        // same buffer.
                        sendBuffer = ByteBuffer.wrap(commandMessage.toBytes()); // 序列化消息并赋值给sendBuffer
                        Log.d("Send message : " + commandMessage.toString());
                    }
                    len = channelWrite(channel, sendBuffer); // 发送消息
                    if (len < 0) {
                        Log.d("channel write error " + len);
                        break;
                    }
                    // A message is removed from the queue only after its last byte is written.
                    if (sendBuffer.remaining() == 0) {
                        outputQueue.poll();
                        sendBuffer = null;
                        // 本轮发送的消息数达到上限时返回0
                        len = 0;
                    } else {
                        break;
                    }
                }
            } finally {
                // 如果消息发送完毕，sendBuffer为空，并且outputQueue没有要发送的消息了，
                // 则取消SelectionKey的OP_WRITE
                if (outputQueue.size() == 0 && sendBuffer == null) {
                    // Dropping write interest stops select from returning at once on an idle
                    // writable socket; enqueueMessage adds it again.
                    selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
                    Log.d("unregister write interest");
                }
            }
            return len;
        }
    }

    /**
     * Keeps its progress in headerBuff and receiveBuffer across calls, so a frame can arrive over
     * many readable events.
     */
    private int doRead(SelectionKey selectionKey) {
        int len = 0;

        // 首先读取命令通道的消息头
        if (headerBuff.remaining() > 0) {
            // channelRead returns -1 at end of stream, and with the header still incomplete that
            // -1 is returned to doIO.
            len = channelRead(channel, headerBuff);  // 读取消息头
            if (len < 0) {   // 读取数据错误
                Log.e("channel read error " + len);
            }
            if (headerBuff.remaining() > 0) {  // 消息头不完整时，返回本次读取的字节数
                return len;
            }
        }

        //create data buffer after message header completed 数据缓冲区必须在获取到消息头后分配，
        // 因为要读取的数据大小在消息头中
        if (receiveBuffer == null) {
            // Flips the full header for reading; it is cleared only after the whole frame is
            // handled.
            headerBuff.flip();
            messageHeader = QmfMessageHeader.of(headerBuff);
            // magic 必须为19，version 必须为1，enc 必须为0
            if ((messageHeader.getMagic() & 0xFF) != 19
                    || (messageHeader.getVersion() & 0xFF) != 1
                    || (messageHeader.getEnc() & 0xFF) != 0) {
                Log.e("Format of received message is wrong,magic:" + messageHeader.getMagic()
                        + ",version:" + messageHeader.getVersion() + ",enc:" + messageHeader.getEnc() + ",cmd:" + messageHeader.getCmd());
                return -1;
            }
            // len 至少包含消息头和结尾的ETX
            if (messageHeader.getLen() < 89 + 1) {
                Log.e("Length of received message is wrong,len:" + messageHeader.getLen()
                        + ",cmd:" + messageHeader.getCmd());
                return -1;
            }
            // Example: a len of 100 gives an 11-byte body buffer whose last byte must be 0x03,
            // leaving 10 payload bytes.
            receiveBuffer = ByteBuffer.allocate(messageHeader.getLen() - 89); // len 是指整个消息包的的大小，包括消息头
        }

        // 读取数据
        len = channelRead(this.channel, receiveBuffer);
        // The body can arrive over several calls; processing waits until the buffer is full.
        if (receiveBuffer.remaining() == 0) {

            //未以ETX结尾，格式错误
            if (receiveBuffer.get(receiveBuffer.limit() - 1)
                    != 0x03) {
                // A frame without the end byte returns -1, which closes the connection.
                Log.e("error,received message don't end with ETX," + "len:" + messageHeader.getLen()
                        + ",payload size :" + receiveBuffer.limit());
                return -1;
            }

            // 消息接收完成，进行反序列化
            headerBuff.clear();  // 清空消息头 buffer
            // After the flip, position is 0 and limit is the body size, which processData relies
            // on.
            receiveBuffer.flip();
            processData();
            receiveBuffer = null;
        }
        return len;
    }

    /**
     * The payload view covers the body minus its last byte, starting at the buffer's current
     * position.
     */
    private void processData() {
        ByteBuffer payload = ByteBuffer.wrap(receiveBuffer.array(), receiveBuffer.arrayOffset() + receiveBuffer.position(),
                receiveBuffer.limit() - 1);  // 中间部分的数据，不包括消息头和ETX
        // An undecodable frame is logged and dropped while the connection stays open.
        CommandMessage response = CommandMessage.deserializeResponse(messageHeader, payload);
        if (response == null) {
            Log.e("Can't deserialize received command response");
            return;
        }
        Log.d("receive message : " + response.toString());

        // 是否是命令通道内层拦截的心跳消息和注册消息
        if (interceptResponse(response)) {
            return;
        }

        // 响应用户层接收到的消息
        processPushRequest(response);

    }

    /**
     * Returns true for the two connection-level commands checked here, so that the listener's
     * onReceive never sees them.
     */
    private boolean interceptResponse(CommandMessage response) {
        //  心跳响应的 底层逻辑处理
        if ((response.getCmd() & 0xFFFF) == 61186) {
            Log.d("Receive command heartbeat response");
            return true;
        }
        // 注册响应结果的 底层逻辑处理
        if ((response.getCmd() & 0xFFFF) == 61185) {
            // The cast assumes deserializeResponse returns a RegisterResponse for this command
            // code.
            RegisterResponse registerResponse = (RegisterResponse) response;
            //注册成功
            if (registerResponse.getCode() ==0) {
                listener.onRegister(0,"success");
                Log.e("Receive command register success response");
            } else {
                //注册失败，关闭连接
                listener.onRegister(registerResponse.getCode(),"register error");
                // A nonzero code ends the run loop after the current doIO pass, which leads to
                // closeConnection and the close callback.
                running = false;
                Log.i("Command register failed, try to close connection");
            }
            return true;
        }
        return false;
    }

    private void processPushRequest(CommandMessage response) {
        // For this command code the ack is queued before the message goes to the listener.
        if((response.getCmd() & 0xFFFF) ==  61189){
            //接受到下行命令消息，发送ack反馈
            sendAckMessage((CommandPushMessage) response);
        }
        Log.d("deliver push message to listener");
        // Each message is delivered alone, in a one-element list.
        List<IMessage> messages = new ArrayList<IMessage>();
        messages.add(response);
        listener.onReceive(messages);
    }

    /**
     * 为接收到的下行消息生成ack响应并加入发送队列
     */
    private void sendAckMessage(CommandMessage message) {
        // Runs on the I/O thread; the ack is only queued here and is written on a later writable
        // event.
        CommandMessage response = (CommandMessage) messageContext.getAckResponse(message);
        enqueueMessage(response);
        Log.d("Send ack response for command  message :" + response.toString());
    }

    private void sendHeartbeatIfNecessary() {
        long now = System.currentTimeMillis();
        Log.d("Check heartbeat is necessary, current :  " + now + ", last : " + lastHeartBeatTime);
        if (lastHeartBeatTime < 0 || now - lastHeartBeatTime > HEARTBEAT_INTERVAL_IN_MIL) {
            enqueueMessage((CommandMessage) messageContext.getHeartbeat());
            lastHeartBeatTime = now;
            Log.d("heartbeat is triggered");
        }
        // messageContext must be a NetworkManager, otherwise this cast throws and doIO closes the
        // connection; a request is queued on every pass where the flag reports pending.
        boolean isfetch = ((NetworkManager) messageContext).isIpFetchRequestPending();
        if (isfetch) {
            enqueueMessage(new IpFetchRequest());
            Log.i("ip fetch request triggered ");
        }
    }

    /**
     * Together with decPending and waitPending, this uses this object's monitor, which the
     * synchronized close and start methods also take.
     */
    private synchronized void incPending() {
        pending++;
    }

    private synchronized void decPending() {
        pending--;
        // Wakes a waitPending caller so it can check the count again.
        notify();
    }

    private synchronized void waitPending() {
        try {
            while (pending > 0) {
                wait();
            }
        } catch (InterruptedException iex) {
            // An interrupt is rethrown unchecked and caught by doIO, which ends the connection.
            throw sneakyThrow(iex);
        }
    }

    private synchronized void closeConnection() {

        // Resetting the framing state makes the next connection start by reading a fresh header.
        receiveBuffer = null;
        sendBuffer = null;
        messageHeader = null;
        headerBuff.clear();

        // 清空发送队列
        synchronized (outputQueue) {
            // Unsent messages, including a partly written one, are dropped.
            outputQueue.clear();
        }

        // 关闭SocketChannel
        closeSelector();
        if (channel != null && channel.isOpen()) {
            try {
                channel.close();
            } catch (Exception e) {
                // ignore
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
            } catch (IOException ignore) {
                // ignore
            }
        }
        selector = null;
    }

    /**
     * Can be called from the I/O thread or from others; only the change from an empty queue to one
     * element wakes the selector and adds OP_WRITE, since otherwise write interest is already set.
     */
    public void enqueueMessage(CommandMessage com) {
        incPending();
        try {
            synchronized (outputQueue) {
                outputQueue.add(com); // 把要发送的消息加入到队列中
                if (outputQueue.size() == 1) {
                    // The wakeup gets the I/O thread out of select, and waitPending then holds it
                    // until this register call is done.
                    selector.wakeup(); // 唤醒DoIO selector，准备写数据
                    SelectionKey sk = channel.keyFor(selector);
                    if (sk == null) {
                        channel.register(selector, SelectionKey.OP_WRITE);
                    } else {
                        // 在SelectionKey上加上OP_WRITE
                        channel.register(selector, sk.interestOps() | SelectionKey.OP_WRITE);
                    }
                    Log.d("register write interest");
                }
            }
        } catch (ClosedChannelException e) {
            // A closed channel stops the run loop instead of propagating.
            Log.w(e.toString(), e);
            running = false;
        } finally {
            decPending();
        }
    }

    /**
     * The running check keeps start from being called twice on this thread.
     */
    @Override
    public synchronized void startService() {
        if (!running) {
            running = true;
            start();
        }
    }

    public synchronized void startService(ConnectCallback callback) {
        if (!running) {
            running = true;
            if (callback != null) {
                this.connectCallback = callback;
            }
            start();
        } else {
            // When the service is already running, the callback gets success at once without
            // checking the connection.
            if (callback != null) callback.onSuccess();
        }
    }

    @Override
    public synchronized void stopService() {
        if (running) {
            running = false;
            // Suppresses the close callback, and the wakeup lets the I/O thread see running as
            // false without waiting for the select timeout.
            stoppedByForce = true;
            if (selector != null) {
                selector.wakeup();
            }
        }
    }

    /**
     * Makes a blocked select return early, so the heartbeat and IP fetch check runs right away.
     */
    public synchronized void wakeup() {
        if (running && selector != null) selector.wakeup();
    }

    /**
     * Example: failure counts 0, 1 and 2 sleep 3000 ms and return so connect retries; count 3
     * rethrows e to run.
     */
    private void handleConnectionFailure(int failureCount, int maxReconnectTimes, IOException e) throws IOException {
        // Close the socket if we fail to connect
        closeSelector();
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ex) {
                Log.w("Not able to close a socket channel", ex);
            }
        }
        channel = null;

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ex) {
                Log.w("Not able to close a socket", ex);
            }
        }
        socket = null;

        // Sleep before reconnect
        if (failureCount >= maxReconnectTimes) {
            // The resources are already closed here, so the rethrow leaves nothing open.
            throw e;
        }
        try {
            Thread.sleep(FAILURE_SLEEP);
        } catch (InterruptedException ie) {
            //do nothing
        }

        Log.i("Retrying connect to server: " + remoteAddress.getAddress() + " after sleeping " + FAILURE_SLEEP + "ms. Already tried " + failureCount + " time(s).");
    }


    /**
     * IOExceptions are rethrown unchecked; callers see a negative count only at end of stream.
     */
    protected static int channelWrite(WritableByteChannel channel, ByteBuffer buffer) {
        try {
            return buffer.remaining() <= NIO_BUFFER_LIMIT ? channel.write(buffer) : channelIO(
                    (ReadableByteChannel) null, channel, buffer);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Buffers over 8 KB are read in slices through channelIO; small ones are read in one call.
     */
    protected static int channelRead(ReadableByteChannel channel, ByteBuffer buffer) {
        try {
            return buffer.remaining() <= NIO_BUFFER_LIMIT ? channel.read(buffer) : channelIO(
                    channel, (WritableByteChannel) null, buffer);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private static int channelIO(ReadableByteChannel readCh, WritableByteChannel writeCh, ByteBuffer byteBuffer)
            throws IOException {
        int ret = 0;
        // The limit is lowered for each slice and restored in the finally block, so the caller's
        // buffer keeps its original limit.
        int originalLimit = byteBuffer.limit();
        int initialRemaining = byteBuffer.remaining();
        int ioSize = 0;
        while (byteBuffer.remaining() > 0) {
            try {
                // Example: 20000 bytes remaining move as 8192, 8192 and 3616, stopping early if
                // any slice transfers less than asked.
                ioSize = Math.min(byteBuffer.remaining(), NIO_BUFFER_LIMIT);
                byteBuffer.limit(byteBuffer.position() + ioSize);
                if (readCh == null) {
                    // write.
                    ret = writeCh.write(byteBuffer);
                } else {
                    ret = readCh.read(byteBuffer);
                }
                if (ret < ioSize) {
                    break;
                }
            } finally {
                byteBuffer.limit(originalLimit);
            }
        }
        int nBytes = initialRemaining - byteBuffer.remaining();
        // When no bytes moved, the last call's result is returned, so 0 or a -1 for end of stream
        // reaches the caller.
        return (nBytes > 0) ? nBytes : ret;
    }

    // 不声明受检异常而直接抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call sites, so checked exceptions pass without
        // being declared; the return type lets callers write throw.
        throw (T) thrown;
    }
}
