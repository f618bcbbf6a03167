/*
 * Receives one Ticket per call through a single callback method.
 */
package app.takeout;

import cn.valririo.www.mo.Ticket;

public interface TicketListener {
    void onTicket(Ticket ticket);
}
