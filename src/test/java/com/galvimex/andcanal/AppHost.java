package com.galvimex.andcanal;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andcanal.abstracts.ServiceConnectionActivity;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanal.service.TimelineService;

import fr.evrenex.cansso.sdkandroid.PassManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: it runs the services the app starts and
 * brings up the activities it starts, so a screen goes through its requests to the stand-in
 * backend (standin.StandIn) as on a device.
 */
public final class AppHost {

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final Map<Activity, ActivityController<? extends Activity>> ACTIVITIES = new HashMap<>();
    private static final Set<String> BOUND = new HashSet<>();
    /** Robolectric lists bindService's intents with the started ones; a bind runs no command. */
    private static final Set<Intent.FilterComparison> BINDS = new HashSet<>();
    private static int sStartId;

    private AppHost() {
    }

    /** Starts the activity the intent names, through its whole start-up. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (ServiceConnectionActivity.class.isAssignableFrom(type)) {
                bindable(TimelineService.class);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ACTIVITIES.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the activity as a rotation does, and returns the new instance. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = ACTIVITIES.remove(activity).recreate();
        ACTIVITIES.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Runs started services and the main looper until some activity starts another one, and
     * returns that intent (null once timeoutMs has passed). As on a device, the app's clock runs
     * meanwhile, so the delayed posts (a retry, a poll) that fall due are run.
     */
    public static Intent runUntilNextActivity(long timeoutMs) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (last < end) {
            runStartedServices();
            last = tick(last);
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        return null;
    }

    /** Runs services and the main looper for the given real time, the app's clock with it. */
    public static void run(long timeMs) {
        long last = System.currentTimeMillis();
        long end = last + timeMs;
        while (last < end) {
            runStartedServices();
            last = tick(last);
            sleep();
        }
    }

    /** Moves the app's clock on by the real time since last, running what falls due; returns now. */
    private static long tick(long last) {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        return now;
    }

    /**
     * Lets timeMs of the app's clock pass at once: the main looper runs the delayed posts (timers)
     * that fall due meanwhile. run() then lets the requests they start go through.
     */
    public static void advance(long timeMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeMs));
    }

    /** Hands each started intent to its service, created the first time as Android would. */
    public static void runStartedServices() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null;) {
            if (BINDS.contains(new Intent.FilterComparison(intent))) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null || shadowOf(service.get()).isStoppedBySelf() && !BOUND.contains(name)) {
                service = create(name, intent);
                SERVICES.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++sStartId);
        }
    }

    /**
     * Closes a finished activity that was started for a result (pause, stop, destroy) and hands
     * its result to the activity that started it.
     */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        ACTIVITIES.remove(finished).pause().stop().destroy();
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Lets bindService reach the service as Android would: one instance, created at the first bind
     * and kept while bound, that also gets the intents started for it.
     */
    private static void bindable(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        ServiceController<? extends Service> service = SERVICES.get(type.getName());
        if (service == null) {
            service = create(type.getName(), intent);
            SERVICES.put(type.getName(), service);
        }
        BOUND.add(type.getName());
        BINDS.add(new Intent.FilterComparison(intent));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
    }

    /**
     * Starts the test as a new process of the app would: Robolectric gives each test fresh files
     * and preferences, but the JVM keeps static fields, so the ones the app keeps its state in
     * (the SSO SDK's signed-in user, the cached conf) are emptied.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(PassManager.class, "authResponse", null);
        ReflectionHelpers.setStaticField(PassManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PassManager.class, "defaultContext", null);
        ReflectionHelpers.setStaticField(ConfHelper.class, "sConf", null);
    }

    /**
     * Ends a finished test as the end of the app's process would: its screens are closed, so the
     * answers still on their way reach none of them, what it started last is dropped rather than
     * handed to the next test, and the requests still running end here, so none of them stores
     * its answer once Robolectric has let the app go (its content providers would then be made
     * anew without a context and kept for the next test). Then forgets its services.
     */
    public static void reset() {
        for (Map.Entry<Activity, ActivityController<? extends Activity>> screen : ACTIVITIES.entrySet()) {
            if (!screen.getKey().isDestroyed()) {
                screen.getValue().pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            if (service.get() instanceof WorkerService) {
                ExecutorService requests = ReflectionHelpers.getField(service.get(), "mExecutor");
                requests.shutdown();
                try {
                    requests.awaitTermination(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null || app.getNextStartedActivity() != null) {
            // dropped
        }
        SERVICES.clear();
        ACTIVITIES.clear();
        BOUND.clear();
        BINDS.clear();
    }

    private static ServiceController<? extends Service> create(String name, Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            return Robolectric.buildService(type, intent).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
