/*
 * A Gson deserializer for task-status payloads whose "result" field changes shape with the task's
 * outcome. It first parses the whole object with a fresh Gson. Then, based on status and type, it
 * parses "result" again through the context: as an AnalyzeDreamResponse when the task completed
 * and as an ErrorResponse when it failed. Any exception is logged to Analytics and turned into a
 * null result.
 */
package ch.b3nz.lucidity.network.api;

import ch.b3nz.lucidity.network.api.dao.AnalyzeDreamResponse;
import ch.b3nz.lucidity.network.api.dao.ErrorResponse;
import ch.b3nz.lucidity.network.api.dao.TaskStatus;
import ch.b3nz.lucidity.network.api.dao.TaskStatusResponse;
import ch.b3nz.lucidity.network.api.dao.TaskType;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kotlin.NoWhenBranchMatchedException;

import unnamed.Analytics;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * This class has to handle different serialization responses from same endpoint
 */

public final class TaskStatusResponseDeserializer implements JsonDeserializer {
    @Override
    public TaskStatusResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");

        TaskStatusResponse result;
        try {
            // Throws IllegalStateException when the JSON is not an object; the catch below turns
            // that into null.
            JsonObject jsonObject = json.getAsJsonObject();
            // This first pass leaves result as whatever its declared type produces; the branches
            // below replace it.
            TaskStatusResponse taskStatusResponse = new Gson().fromJson(json, TaskStatusResponse.class);
            TaskStatus status = taskStatusResponse.getStatus();
            // A missing status makes the enum switch throw NullPointerException, which the final
            // catch turns into null.
            switch(status) {
                case COMPLETE: {
                    TaskType type = taskStatusResponse.getType();
                    switch(type) {
                        case ANALYZE_DREAM:
                            // The context applies the caller's Gson configuration and adapters to
                            // the nested object.
                            taskStatusResponse.setResult(
                                    (AnalyzeDreamResponse)context.deserialize(jsonObject.get("result"), AnalyzeDreamResponse.class)
                            );
                            break;
                        default:
                            // Any task type other than ANALYZE_DREAM throws here, which makes the
                            // whole response null.
                            throw new NoWhenBranchMatchedException();
                    }

                    break;
                }
                case FAILED: {
                    TaskType type = taskStatusResponse.getType();
                    switch(type) {
                        case ANALYZE_DREAM:
                            JsonElement element = jsonObject.get("result");
                            taskStatusResponse.setResult(
                                    (ErrorResponse)context.deserialize(element, ErrorResponse.class)
                            );
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }

                    break;
                }
                // For other statuses the result stays as the first pass left it.
                default:
                    break;
            }

            result = taskStatusResponse;
        } catch (JsonParseException e) {
            Analytics.INSTANCE.logException(e);
            e.printStackTrace();
            result = null;
        } catch (IllegalStateException e) {
            Analytics.INSTANCE.logException(e);
            e.printStackTrace();
            result = null;
        } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
