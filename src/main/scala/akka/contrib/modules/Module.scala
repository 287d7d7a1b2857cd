/*
 * Contract for a pluggable unit with start and stop hooks.
 */
package akka.contrib.modules

trait Module {
  def initialize(): Unit
  def shutdown(): Unit
}
