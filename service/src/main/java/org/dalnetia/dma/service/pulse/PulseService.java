/*
 * Contract for taking one pulse request and answering with a JsonResult.
 */
package org.dalnetia.dma.service.pulse;

import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.utility.util.JsonResult;

public interface PulseService {
    JsonResult pulse(RequestBody entry);

}
