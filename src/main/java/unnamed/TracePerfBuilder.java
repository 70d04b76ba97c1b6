/*
 * Turns a Trace into a TraceMetric proto, copying its name, start time, duration, counters, custom
 * attributes and sessions. Each subtrace is converted by a new builder, so the proto nests as
 * deeply as the traces do.
 */
package unnamed;

import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.v1.PerfSession;
import com.google.firebase.perf.v1.TraceMetric;

import java.util.Arrays;
import java.util.List;

public class TracePerfBuilder {
  public final Trace trace;

  public TracePerfBuilder(Trace trace) {
    this.trace = trace;
  }

  public TraceMetric toProto() {
    // Duration is the span in microseconds from the trace's start timer to its end timer.
    TraceMetric.Builder traceProto = TraceMetric.newBuilder().setName(this.trace.getName()).setClientStartTimeUs(this.trace.getStartTime().getMicros()).setDurationUs(this.trace.getStartTime().getDurationMicros(this.trace.getEndTime()));
    for (CounterEntry count : this.trace.getCounters().values()) {
      traceProto.putCounters(count.getName(), count.getValue());
    }
    List<Trace> subtraces = this.trace.getSubtraces();
    if (!subtraces.isEmpty()) {
      for (Trace subtrace : subtraces) {
        traceProto.addSubtraces(new TracePerfBuilder(subtrace).toProto());
      }
    }
    traceProto.putAllCustomAttributes(this.trace.getAttributes());
    PerfSession[] perfSessionsArray = ProtoUtil.toProtoArray(this.trace.getSessions());
    // When the session conversion returns null, no sessions are added.
    if (perfSessionsArray != null) {
      traceProto.addAllPerfSessions(Arrays.asList(perfSessionsArray));
    }
    return traceProto.build();
  }
}
