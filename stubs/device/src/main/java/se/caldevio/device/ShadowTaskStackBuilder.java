/*
 * Stand-in for the phone's start of a task stack: a TaskStackBuilder starts its activities with
 * Context.startActivitiesAsUser, which Robolectric's runtime hands to no activity manager (the stack was lost), while
 * it does start Context.startActivities. Here the whole stack starts that way, its first intent in a new task, as the
 * phone starts it. Registered for every test in src/test/resources/robolectric.properties.
 */
package se.caldevio.device;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(TaskStackBuilder.class)
public class ShadowTaskStackBuilder {

    @RealObject
    private TaskStackBuilder real;

    @Implementation
    protected int startActivities(Bundle options, UserHandle user) throws ReflectiveOperationException {
        // getIntents() throws when the stack is empty and marks the first intent NEW_TASK | CLEAR_TASK | TASK_ON_HOME.
        java.lang.reflect.Field source = TaskStackBuilder.class.getDeclaredField("mSourceContext");
        source.setAccessible(true);
        ((Context) source.get(real)).startActivities(real.getIntents(), options);
        return 0;
    }
}
