/*
 * Runs three kinds of HTTP/2 connection work as BackAction tasks, selected by taskType. Type 0
 * hands a new stream to the connection listener, and type 1 applies a received settings frame.
 * Every other value reports settings to the listener. Type 1 fills a Result holder with the merged
 * settings and then schedules a type 2 task carrying it, so the listener call runs outside the
 * locks. Every branch returns CompletedResult.INSTANCE.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

public final class Http2TaskCallable implements BackAction {

  public final byte taskType;
  /**
   * Untyped on purpose: each branch casts first and second to the types it expects, so a
   * mismatched pair throws ClassCastException inside execute().
   */
  public final Object first;
  public final Object second;

  public Http2TaskCallable(Object first, Object second, byte taskType) {
    this.taskType = taskType;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object execute() {
    switch (taskType) {
      case 0: {
        final Http2Connection connection = (Http2Connection) this.first;
        final Http2Stream stream = (Http2Stream) this.second;
        try {
          connection.listener.onStream(stream);
        } catch (IOException e) {
          Logger2 logger = Logger2.logger;
          StringBuilder sb = new StringBuilder();
          sb.append("Http2Connection.Listener failure for ");
          sb.append(connection.connectionName);
          logger.log(sb.toString(), 4, e);
          try {
            stream.closeWithException(ErrorCode.PROTOCOL_ERROR, e);
          } catch (IOException ignored) {
          }
        }
        return CompletedResult.INSTANCE;
      }
      case 1: {
        final Http2ReaderTask reader = (Http2ReaderTask) this.first;
        final BitmaskIntArray settings = (BitmaskIntArray) this.second;
        Result result = new Result();
        final Http2Connection connection = reader.connection;
        final long delta;
        Http2Stream[] streams;
        // Locks are taken writer first, then connection, so applying the settings on the writer
        // and swapping peerSettings cannot interleave with other writes.
        synchronized (connection.writer) {
          synchronized (connection) {
            final BitmaskIntArray peerSettings = connection.peerSettings;
            BitmaskIntArray merged = new BitmaskIntArray();
            peerSettings.getClass();
            // Bit i of mask marks slot i as present. Old peer values are copied first and the new
            // frame overwrites them: old bits 1 and 4 plus new bit 4 keep slot 1 from the old
            // settings and take slot 4 from the new.
            for (int i = 0; i < 10; i++) {
              if ((peerSettings.mask & (1 << i)) != 0) {
                merged.put(i, peerSettings.values[i]);
              }
            }
            for (int i = 0; i < 10; i++) {
              if ((settings.mask & (1 << i)) != 0) {
                merged.put(i, settings.values[i]);
              }
            }
            result.value = merged;
            // For example, getValue() going from 65535 to 131070 gives a delta of 65535. Streams
            // are snapshotted only when delta is nonzero and streams exist.
            delta = (long) merged.getValue() - peerSettings.getValue();
            if (delta != 0 && !connection.streams.isEmpty()) {
              streams = connection.streams.values().toArray(new Http2Stream[0]);
            } else {
              streams = null;
            }
            final BitmaskIntArray newPeerSettings = (BitmaskIntArray) result.value;
            newPeerSettings.getClass();
            connection.peerSettings = newPeerSettings;
            TaskRunner.execute(connection.taskRunner, connection.connectionName + " onSettings", new Http2TaskCallable(connection, result, (byte) 2));
          }
          try {
            connection.writer.applySettings((BitmaskIntArray) result.value);
          } catch (IOException e) {
            ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
            // A failure while applying the settings on the writer closes the whole connection,
            // with PROTOCOL_ERROR given as both codes.
            connection.closeConnection(errorCode, errorCode, e);
          }
        }
        // Streams are updated outside the connection locks.
        if (streams != null) {
          int length = streams.length;
          for (int j = 0; j < length; j++) {
            final Http2Stream stream = streams[j];
            synchronized (stream) {
              // Waiting writers are woken only when the window grows, since a shrink cannot
              // unblock them.
              stream.writeBytesAvailable += delta;
              if (delta > 0L) {
                stream.notifyAll();
              }
            }
          }
        }
        return CompletedResult.INSTANCE;
      }
      default: {
        final Http2Connection connection = (Http2Connection) this.first;
        final Result result = (Result) this.second;
        connection.listener.onSettings(connection, (BitmaskIntArray) result.value);
        return CompletedResult.INSTANCE;
      }
    }
  }
}
