/*
 * Process-wide facade over EngineService. create builds the single instance, which starts the
 * service and binds to it; instance returns that instance. The bind callback fills the service
 * field asynchronously. Until onServiceConnected has run, each query falls back to a default (-1
 * state, false flags, null results) and each command does nothing. Once the service is bound,
 * every state, thread pool and notification call is forwarded to it unchanged.
 */
package com.dorritec.safe.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorritec.safe.entries.PushNotification;

public final class Engine implements IEngineService {

    /**
     * Null until the bind callback delivers the service, and it stays null if that callback fails;
     * every method checks it before delegating.
     */
    private IEngineService service;

    private static Engine instance;

    /**
     * Creates the single Engine instance.
     *
     * @param context The context
     */
    public static synchronized void create(Application context) {
        if (instance == null) {
            instance = new Engine(context);
        }
    }

    /**
     * Returns the single Engine instance. {@code Engine#create(Application)} should be
     * called before invoked this method.
     *
     * @return The Engine instance
     */
    public static Engine instance() {
        // Throws instead of creating lazily, because building the instance needs an Application
        // context that only create receives.
        if (instance == null)
            throw new RuntimeException("Engine not created");

        return instance;
    }

    /**
     * Creates the Engine instance.
     *
     * @param context
     */
    public Engine(final Application context) {
        super();

        startEngineService(context);
    }

    private void startEngineService(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EngineService.class);
        // Starting the service as well as binding to it keeps it running even if this binding goes
        // away.
        context.startService(intent);
        context.bindService(intent, new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // NOP
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // The cast works only when the binder comes from an in-process EngineService;
                    // any exception is printed, and service stays null, so Engine keeps returning
                    // its defaults.
                    EngineService.EngineServiceBinder binder = (EngineService.EngineServiceBinder)service;
                    Engine.this.service = binder.getService();
                    registerStatusReceiver(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
        Context.BIND_AUTO_CREATE);
    }

    private void registerStatusReceiver(final Context context) {
    }

    public byte getState() {
        // -1 means no bound service; EngineService itself only uses states 10 to 14.
        return (service != null ? service.getState() : -1);
    }

    public boolean isStarted() {
        return (service != null ? service.isStarted() : false);
    }

    public boolean isStarting() {
        return (service != null ? service.isStarting() : false);
    }

    public boolean isStopped() {
        return (service != null ? service.isStopped() : false);
    }

    public boolean isStopping() {
        return (service != null ? service.isStopping() : false);
    }

    public boolean isDisconnected() {
        return (service != null ? service.isDisconnected() : false);
    }

    public void startServices() {
        if (service != null)
            service.startServices();
    }

    public void stopServices(boolean disconnected) {
        if (service != null)
            service.stopServices(disconnected);
    }

    public ThreadPool getThreadPool() {
        return (service != null ? service.getThreadPool() : null);
    }

    @Override
    public Object[] notifyDownload() {
        return (service != null ? service.notifyDownload() : null);
    }

    @Override
    public void notifyDownloadFinished() {
        if (service != null)
            service.notifyDownloadFinished();
    }

    @Override
    public void notifyPushNotification(PushNotification pushNotification) {
        if (service != null)
            service.notifyPushNotification(pushNotification);
    }
}
