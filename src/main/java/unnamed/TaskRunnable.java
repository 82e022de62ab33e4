/*
 * Wraps one small job in a Runnable: an int kind picks the job and two untyped operands carry its
 * inputs. run() switches on kind, casts first and second to the types that case expects, and does
 * one action. The actions include logging stream headers or closes, copying future or callable
 * outcomes into completion objects, unregistering network callbacks and receivers, firing
 * credential callbacks, loading or saving a stored token in SharedPreferences, and handling a
 * billing connect timeout. The fields are final, so an instance can be posted to any thread. Any
 * kind outside 0–28, negative values included, reaches the default case.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicMarkableReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
  // Selects which task run() performs.
  public final int kind;
  /**
   * Operands for the chosen case. Their runtime types depend on kind and run() casts them without
   * checking, so a pair built for a different kind fails with ClassCastException when run.
   */
  public final Object first;
  public final Object second;

  public TaskRunnable(int i, Object obj, Object obj2) {
    this.kind = i;
    this.first = obj;
    this.second = obj2;
  }

  /**
   * The int argument is ignored. This constructor always builds kind 2, the case that copies a
   * finished future's outcome into the ListenableTask.
   */
  public TaskRunnable(ListenableTask listenableTask, ListenableFuture listenableFuture, int i) {
    this.kind = 2;
    this.first = listenableTask;
    this.second = listenableFuture;
  }

  // Stores the sanitized value and schedules persisting it, unless it is unchanged.
  private void updateSanitizedValue() {
    CacheOwner cacheOwner = (CacheOwner) this.first;
    String value = (String) this.second;
    MetadataStore metadata = cacheOwner.core.metadata;
    // The comparison below is made against the sanitized text, not the raw value. Two raw values
    // that sanitize to the same string therefore count as unchanged.
    String sanitized = TextSanitizer.sanitize(1024, value);
    // The read, compare and set happen under the reference's own monitor, so two concurrent
    // updates cannot both see the old value and both write. The persist task is submitted only
    // after the lock is released.
    synchronized ((AtomicMarkableReference) metadata.valueRef) {
      String reference = (String) ((AtomicMarkableReference) metadata.valueRef).getReference();
      // Equality handles null on both sides. A null sanitized value matches only a null reference
      // and never calls equals.
      if (sanitized == null ? reference == null : sanitized.equals(reference)) {
        return;
      }
      ((AtomicMarkableReference) metadata.valueRef).set(sanitized, true);
    }
    ((WorkQueue) ((WorkerGroup) metadata.workers).diskWorker).submit(new PersistTask(metadata, 0));
  }

  @Override
  public final void run() {
    int i;
    String createDigest = null;
    int i2 = 1;
    switch (this.kind) {
      case 0:
        StreamTask streamTask = (StreamTask) this.first;
        HeaderSource headerSource = (HeaderSource) this.second;
        // Case 0 does nothing at all unless debug logging is on. All header decoding and filtering
        // is skipped otherwise.
        StreamReceiver streamReceiver = (StreamReceiver) streamTask.stream;
        if (DebugLog.isDebugEnabled()) {
          HashMap hashMap = new HashMap();
          Set keys;
          if (headerSource.size == 0) {
            keys = Collections.EMPTY_SET;
          } else {
            HashSet keySet = new HashSet(headerSource.size);
            for (int index = 0; index < headerSource.size; index++) {
              // new String(bytes, 0) builds each char as (0 << 8) | (byte & 0xff), so every key
              // byte becomes one char from 0 to 255.
              keySet.add(new String(headerSource.keyBytes(index), 0));
            }
            keys = Collections.unmodifiableSet(keySet);
          }
          for (String str : (Set<String>) keys) {
            // Only headers whose lower-cased name (English locale, so the result does not depend
            // on device language) is in STREAM_ORDER_HEADERS are logged, keyed by their original
            // spelling.
            if (PredefinedHeader.STREAM_ORDER_HEADERS.contains(str.toLowerCase(Locale.ENGLISH))) {
              HeaderCodec challengeCodec = HeaderSource.DEFAULT_CODEC;
              BitSet validChars = BaseKey.VALID_CHARS;
              hashMap.put(str, (String) headerSource.get(new Key(str, challengeCodec)));
            }
          }
          // A log line is written only if at least one header matched. The receiver is identified
          // by its identity hash in hex.
          if (!hashMap.isEmpty()) {
            Object[] objArr = new Object[2];
            objArr[0] = Integer.valueOf(System.identityHashCode(streamReceiver));
            objArr[1] = hashMap;
            DebugLog.log(1, streamReceiver.getClass().getSimpleName(), "(%x) Stream received headers: %s", objArr);
            return;
          }
          return;
        }
        return;
      case 1:
        StreamTask streamTask2 = (StreamTask) this.first;
        StreamCloseStatus streamCloseStatus = (StreamCloseStatus) this.second;
        boolean e = streamCloseStatus.isOk();
        StreamReceiver streamReceiver2 = (StreamReceiver) streamTask2.stream;
        // A successful close logs at level 1 and any other status at level 2.
        if (e) {
          DebugLog.log(1, streamReceiver2.getClass().getSimpleName(), "(%x) Stream closed.", Integer.valueOf(System.identityHashCode(streamReceiver2)));
        } else {
          DebugLog.log(2, streamReceiver2.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", Integer.valueOf(System.identityHashCode(streamReceiver2)), streamCloseStatus);
        }
        // The stream must already be started before the close is applied.
        Checks.verify("Can't handle server close on non-started stream!", streamReceiver2.isStarted());
        // The receiver is closed with StreamState.Error and the status, whether or not the status
        // was OK.
        streamReceiver2.close(StreamState.Error, streamCloseStatus);
        return;
      case 2:
        ListenableTask listenableTask = (ListenableTask) this.first;
        Future future = (ListenableFuture) this.second;
        try {
          // A cancelled future clears the task's source and then cancels the task without
          // interrupting. Otherwise the future is read and any failure is passed to fail(): for
          // ExecutionException, the underlying cause rather than the wrapper.
          if (future.isCancelled()) {
            listenableTask.source = null;
            listenableTask.cancel(false);
          } else {
            try {
              FutureUtils.getDone(future);
            } catch (ExecutionException e2) {
              listenableTask.fail(e2.getCause());
            } catch (RuntimeException | Error e2) {
              listenableTask.fail(e2);
            }
          }
          return;
        } finally {
          // Runs on every path, after a cancel, after fail, and on success, because the return
          // inside try still passes through finally.
          listenableTask.complete(null);
        }
      case 3:
        PendingValue pendingValue = (PendingValue) this.second;
        ((ListenableTask) this.first).complete(pendingValue);
        return;
      case 4:
        NetworkRegistry networkRegistry = (NetworkRegistry) this.first;
        NetworkCallbackRef networkCallbackRef = (NetworkCallbackRef) this.second;
        ((ConnectivityManager) networkRegistry.connectivityManager).unregisterNetworkCallback(networkCallbackRef);
        return;
      case 5:
        NetworkRegistry networkRegistry2 = (NetworkRegistry) this.first;
        ReceiverRef receiverRef = (ReceiverRef) this.second;
        ((Context) networkRegistry2.context).unregisterReceiver(receiverRef);
        return;
      case 6:
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
        Callable callable = (Callable) this.second;
        try {
          // Only Exception is caught. The failure is set on the task and also reported, while an
          // Error thrown by the callable propagates to the caller of run().
          taskCompletionSource.setResult(callable.call());
          return;
        } catch (Exception e3) {
          taskCompletionSource.setException(e3);
          ErrorReporter.report(e3);
          return;
        }
      case 7:
        Runnable runnable = (Runnable) this.first;
        ReleasableSemaphore releasableSemaphore = (ReleasableSemaphore) this.second;
        try {
          runnable.run();
          return;
        } finally {
          ((SemaphoreHolder) releasableSemaphore).semaphore.release();
        }
      case 8:
        BillingConnection billingConnection = (BillingConnection) this.first;
        PurchaseRecord purchaseRecord = (PurchaseRecord) this.second;
        // Only the first run for a given record does anything. Once the record has been removed
        // from pendingRequests, later runs fall through to the return.
        if (billingConnection.pendingRequests.remove(purchaseRecord)) {
          LogIntent intent = LogIntent.GOOGLE_WARNING;
          MessageSupplier message = new MessageSupplier(intent, 7);
          // Every branch logs the same supplied message. The warn, info and debug branches are
          // gated by comparing LogConfig.level with their level, while the error branches log
          // unconditionally.
          switch (LogIntentMappings.$SwitchMap$unnamed$LogIntent[intent.ordinal()]) {
            case 1:
              LogLevel level = LogLevel.DEBUG;
              LogHandler handler = Logging.handler;
              if (LogConfig.level.compareTo(level) <= 0) {
                handler.debug(LogFormat.prefix(level, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 2:
              Logging.handler.error((String) message.invoke(), null);
              break;
            case 3:
              LogLevel level2 = LogLevel.WARN;
              LogHandler handler2 = Logging.handler;
              if (LogConfig.level.compareTo(level2) <= 0) {
                handler2.warn(LogFormat.prefix(level2, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 4:
              LogLevel level3 = LogLevel.INFO;
              LogHandler handler3 = Logging.handler;
              if (LogConfig.level.compareTo(level3) <= 0) {
                handler3.info(LogFormat.prefix(level3, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 5:
              LogLevel level4 = LogLevel.DEBUG;
              LogHandler handler4 = Logging.handler;
              if (LogConfig.level.compareTo(level4) <= 0) {
                handler4.debug(LogFormat.prefix(level4, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 6:
              Logging.handler.error((String) message.invoke(), null);
              break;
            case 7:
              LogLevel level5 = LogLevel.INFO;
              LogHandler handler5 = Logging.handler;
              if (LogConfig.level.compareTo(level5) <= 0) {
                handler5.info(LogFormat.prefix(level5, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 8:
              LogLevel level6 = LogLevel.DEBUG;
              LogHandler handler6 = Logging.handler;
              if (LogConfig.level.compareTo(level6) <= 0) {
                handler6.debug(LogFormat.prefix(level6, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 9:
              LogLevel level7 = LogLevel.DEBUG;
              LogHandler handler7 = Logging.handler;
              if (LogConfig.level.compareTo(level7) <= 0) {
                handler7.debug(LogFormat.prefix(level7, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 10:
              LogLevel level8 = LogLevel.WARN;
              LogHandler handler8 = Logging.handler;
              if (LogConfig.level.compareTo(level8) <= 0) {
                handler8.warn(LogFormat.prefix(level8, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 11:
              LogLevel level9 = LogLevel.WARN;
              LogHandler handler9 = Logging.handler;
              if (LogConfig.level.compareTo(level9) <= 0) {
                handler9.warn(LogFormat.prefix(level9, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 12:
              Logging.handler.error((String) message.invoke(), null);
              break;
            case 13:
              LogLevel level10 = LogLevel.WARN;
              LogHandler handler10 = Logging.handler;
              if (LogConfig.level.compareTo(level10) <= 0) {
                handler10.warn(LogFormat.prefix(level10, new StringBuilder("[Purchases] - ")), (String) message.invoke());
              }
              break;
            case 14:
              Logging.handler.error((String) message.invoke(), null);
              break;
          }
          StoreClient storeClient = billingConnection.client;
          if (storeClient != null) {
            Number number = null;
            long j = 0;
            // i2 starts at 1 and stays 1 only if this client is still current, is not the
            // disconnected one, is not ready, and has connectionState 1. Any other combination
            // clears it and no recheck is scheduled.
            synchronized (billingConnection) {
              if (billingConnection.client == storeClient && billingConnection.disconnectedClient != storeClient && !storeClient.isReady()) {
                // The connection state is read under the client's own lock, nested inside the
                // connection's monitor.
                synchronized (storeClient.lock) {
                  i = storeClient.connectionState;
                }
                if (i != 1) {
                  i2 = 0;
                }
              } else {
                i2 = 0;
              }
              if (i2 != 0) {
                number = billingConnection.connectStartedAt;
                if (number != null) {
                  // The attempt counter is captured together with the start time so the later
                  // TimeoutCheck can tell whether a newer attempt has begun.
                  j = billingConnection.connectionAttempt.get();
                }
              }
            }
            if (number != null) {
              // Check again once the rest of the 10 second connect window has passed.
              long longValue = number.longValue();
              // For example, start 3000 and clock 7500 give 4500 elapsed and a 5500 ms delay. A
              // clock earlier than the start clamps elapsed to 0 and the delay becomes the full
              // 10000. After 12000 elapsed the delay clamps to 0.
              long longValue2 = ((Number) billingConnection.clock.invoke()).longValue() - longValue;
              if (longValue2 < 0) {
                longValue2 = 0;
              }
              long j2 = 10000 - longValue2;
              if (j2 < 0) {
                j2 = 0;
              }
              billingConnection.handler.postDelayed(new TimeoutCheck(billingConnection, storeClient, j, 0), j2);
            }
          }
          ((Callback) purchaseRecord.callback).invoke(new StoreError(ErrorCode.StoreProblemError, "Timed out waiting for the billing service to connect."));
          return;
        }
        return;
      case 9:
        ((Callback) this.first).invoke((StoreError) this.second);
        return;
      case 10:
        ListenerDispatcher listenerDispatcher = (ListenerDispatcher) this.first;
        StateListener stateListener = (StateListener) this.second;
        int flags = ListenerDispatcher.FLAGS;
        listenerDispatcher.queue.enqueue(new NotifyListener(stateListener, listenerDispatcher));
        return;
      case 11:
        ProvideOnceHolder provideOnceHolder = (ProvideOnceHolder) this.first;
        InstanceSource instanceSource = (InstanceSource) this.second;
        // A second call only logs the illegal state and returns, leaving the first source in
        // place.
        if (provideOnceHolder.delegate != ProvideOnceHolder.EMPTY_SOURCE) {
          Logger.illegalState("provide() can be called only once.");
          return;
        }
        SourceHandler sourceHandler;
        // The pending handler is taken and cleared, and the delegate is set, inside one lock, so
        // only one caller can claim the handler. onAvailable then runs outside the lock.
        synchronized (provideOnceHolder) {
          sourceHandler = provideOnceHolder.pendingHandler;
          provideOnceHolder.pendingHandler = null;
          provideOnceHolder.delegate = instanceSource;
        }
        sourceHandler.onAvailable(instanceSource);
        return;
      case 12:
        PendingResults pendingResults = (PendingResults) this.first;
        InstanceSource instanceSource2 = (InstanceSource) this.second;
        synchronized (pendingResults) {
          // While values is null the source is queued for later. Otherwise it is resolved
          // immediately with get(), inside the lock, and its result is added.
          if (pendingResults.values == null) {
            pendingResults.pendingSources.add(instanceSource2);
          } else {
            pendingResults.values.add(instanceSource2.get());
          }
        }
        return;
      case 13:
        FlagStore flagStore = (FlagStore) this.first;
        String str2 = (String) this.second;
        // Records false for the given key.
        flagStore.put(str2, Boolean.FALSE);
        return;
      case 14:
        updateSanitizedValue();
        return;
      case 15:
        ResultDispatcher resultDispatcher = (ResultDispatcher) this.first;
        CredentialResult credentialResult = (CredentialResult) this.second;
        // Cases 15 to 24 hand a result or an error to a credential callback. Each one is a single
        // call made on whichever thread runs this task.
        resultDispatcher.getCallback().onResult(credentialResult);
        return;
      case 16:
        ResultDispatcher resultDispatcher2 = (ResultDispatcher) this.first;
        ErrorWrapper errorWrapper = (ErrorWrapper) this.second;
        resultDispatcher2.getCallback().onError(errorWrapper.error);
        return;
      case 17:
        ResultDispatcher resultDispatcher3 = (ResultDispatcher) this.first;
        CredentialError credentialError = (CredentialError) this.second;
        resultDispatcher3.getCallback().onError(credentialError);
        return;
      case 18:
        ResultForwarder resultForwarder = (ResultForwarder) this.first;
        Object obj4 = this.second;
        resultForwarder.deliver(obj4);
        return;
      case 19:
        ResultDispatcherAlt resultDispatcherAlt = (ResultDispatcherAlt) this.first;
        ErrorWrapper errorWrapper2 = (ErrorWrapper) this.second;
        resultDispatcherAlt.getCallback().onError(errorWrapper2.error);
        return;
      case 20:
        ResultDispatcherAlt resultDispatcherAlt2 = (ResultDispatcherAlt) this.first;
        CredentialResult credentialResult2 = (CredentialResult) this.second;
        resultDispatcherAlt2.getCallback().onResult(credentialResult2);
        return;
      case 21:
        ResultDispatcherAlt resultDispatcherAlt3 = (ResultDispatcherAlt) this.first;
        CredentialStateError credentialStateError = (CredentialStateError) this.second;
        resultDispatcherAlt3.getCallback().onError(credentialStateError);
        return;
      case 22:
        ResultDispatcherAlt resultDispatcherAlt4 = (ResultDispatcherAlt) this.first;
        CredentialError credentialError2 = (CredentialError) this.second;
        resultDispatcherAlt4.getCallback().onError(credentialError2);
        return;
      case 23:
        // Cases 23 and 24 pass their operands unchanged to static helpers of
        // CredentialProviderPlayServicesImpl.
        CredentialProviderPlayServicesImpl.$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I((ResultForwarder) this.first, (Exception) this.second);
        return;
      case 24:
        CredentialProviderPlayServicesImpl.$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o((ResultForwarder) this.first, (ErrorWrapper) this.second);
        return;
      case 25:
        ThreadPriorityRunnable threadPriorityRunnable = (ThreadPriorityRunnable) this.first;
        Runnable runnable2 = (Runnable) this.second;
        // The priority and the optional StrictMode policy are applied to the current thread before
        // the wrapped runnable starts. Neither is restored afterwards, so both stay on that
        // thread.
        android.os.Process.setThreadPriority(threadPriorityRunnable.priority);
        StrictMode.ThreadPolicy threadPolicy = threadPriorityRunnable.threadPolicy;
        if (threadPolicy != null) {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        runnable2.run();
        return;
      case 26:
        AppCheckTokenStore appCheckTokenStore = (AppCheckTokenStore) this.first;
        TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) this.second;
        AppCheckStorage appCheckStorage = appCheckTokenStore.storage;
        String str3 = AppCheckStorage.LOG.tag;
        LazyInstance lazyPreferences = appCheckStorage.preferences;
        // Both the type and the token must be present. If either key is missing, no token is
        // restored, but the result below is still set.
        String string = ((SharedPreferences) lazyPreferences.get()).getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
        String string2 = ((SharedPreferences) lazyPreferences.get()).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
        AppCheckToken storedToken = null;
        if (string != null && string2 != null) {
            try {
                // DEFAULT_APP_CHECK_TOKEN maps to 1 and UNKNOWN_APP_CHECK_TOKEN keeps the initial
                // 2. Any other name is logged and set to 0.
                int tokenType = 2;
                if (string != null) {
                    if (string.equals("DEFAULT_APP_CHECK_TOKEN")) {
                        tokenType = 1;
                    } else if (!string.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                        Logger.illegalArgument("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType.".concat(string));
                        tokenType = 0;
                    }
                } else {
                    Logger.nullArgument("Name is null");
                    tokenType = 0;
                }
                // ordinalOf turns the type into an index. Index 0 parses the stored value as
                // serialized data, index 1 builds the token from the raw string, and any other
                // index only logs an error.
                int ordinal = Util.ordinalOf(tokenType);
                if (ordinal == 0) {
                    storedToken = AppCheckToken.parseSerialized(string2);
                } else if (ordinal == 1) {
                    storedToken = AppCheckToken.fromTokenString(string2);
                } else {
                    Log.e(str3, "Reached unreachable section in #retrieveAppCheckToken()", null);
                }
            } catch (IllegalArgumentException e6) {
                // If the stored type or token cannot be parsed, both keys are removed, so the same
                // bad entry is not read again on the next load.
                Log.e(str3, Util.builderOf("Failed to parse TokenType of stored token  with type [", string, "] with exception: ").append(e6.getMessage()).toString(), null);
                ((SharedPreferences) lazyPreferences.get()).edit().remove("com.google.firebase.appcheck.APP_CHECK_TOKEN").remove("com.google.firebase.appcheck.TOKEN_TYPE").apply();
            }
        }
        // The cached token is replaced only when a stored one was restored. Otherwise any token
        // already cached is kept.
        if (storedToken != null) {
            appCheckTokenStore.cachedToken = storedToken;
        }
        // Completes with null after the load attempt so that waiters can go on, whether or not a
        // token was found.
        taskCompletionSource2.setResult(null);
        return;
      case 27:
        AppCheckTokenStore appCheckTokenStore2 = (AppCheckTokenStore) this.first;
        AppCheckToken appCheckToken = (AppCheckToken) this.second;
        LazyInstance lazyPreferences2 = appCheckTokenStore2.storage.preferences;
        if (appCheckToken == null) {
            ((SharedPreferences) lazyPreferences2.get()).edit().putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", appCheckToken.token).putString("com.google.firebase.appcheck.TOKEN_TYPE", "UNKNOWN_APP_CHECK_TOKEN").apply();
            return;
        }
        SharedPreferences.Editor edit = ((SharedPreferences) lazyPreferences2.get()).edit();
        try {
            // Serializes the token, receivedAt and expiresIn into one JSON object stored under the
            // token key.
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("token", appCheckToken.token);
            jSONObject.put("receivedAt", appCheckToken.receivedAt);
            jSONObject.put("expiresIn", appCheckToken.expiresIn);
            createDigest = jSONObject.toString();
        } catch (JSONException e4) {
            // If serialization fails, createDigest stays null and that null is what gets written
            // under the token key below.
            Log.e("mj0", "Could not serialize token: " + e4.getMessage());
        }
        // Both keys go into one editor and apply() commits them together asynchronously.
        edit.putString("com.google.firebase.appcheck.APP_CHECK_TOKEN", createDigest).putString("com.google.firebase.appcheck.TOKEN_TYPE", "DEFAULT_APP_CHECK_TOKEN").apply();
        return;
      case 28:
        ViewGroup viewGroup = (ViewGroup) this.first;
        viewGroup.endViewTransition(null);
        throw null;
      default:
        // The callable's result completes the held task. Any Exception completes it exceptionally
        // instead of escaping run().
        CompletableTask completableTask = (CompletableTask) ((TaskHolder) this.second).task;
        try {
            completableTask.complete(((Callable) this.first).call());
        } catch (Exception e5) {
            completableTask.completeExceptionally(e5);
        }
        return;
    }
  }
}
