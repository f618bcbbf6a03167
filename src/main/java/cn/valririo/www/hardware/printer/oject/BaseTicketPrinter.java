package cn.valririo.www.hardware.printer.oject;

/**
 * Base of receipt (ticket) jobs printed on receipt and kitchen printers.
 */
public abstract class BaseTicketPrinter extends BaseItemPrinter {
}
