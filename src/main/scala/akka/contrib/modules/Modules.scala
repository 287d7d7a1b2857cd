/*
 * Keeps at most one Module per type argument for each actor system, keyed by that type's runtime
 * class rather than the instance's own class. Registration and removal lock the extension, while
 * lookups read the volatile map without locking. When the system terminates, every remaining
 * module is shut down.
 */
package akka.contrib.modules

import akka.actor._
import scala.reflect.ClassTag

object Modules extends ExtensionId[ModulesImpl] with ExtensionIdProvider {
  override def lookup() = Modules

  override def createExtension(system: ExtendedActorSystem): ModulesImpl =
    new ModulesImpl(system)

  override def get(system: ActorSystem): ModulesImpl = super.get(system)
}

class ModulesImpl(system: ExtendedActorSystem) extends Extension {

  @volatile private var modules: Map[Class[_], Module] = Map.empty

  system.registerOnTermination {
    shutdownAll()
  }

  /**
   * The new module is initialized before any module already held under the same key is shut down
   * and replaced.
   */
  def register[M <: Module: ClassTag](module: M): ModulesImpl = synchronized {
    module.initialize()
    shutdown[M]
    modules = modules + (implicitly[ClassTag[M]].runtimeClass -> module)
    this
  }

  def get[M <: Module: ClassTag]: Option[M] =
    modules.get(implicitly[ClassTag[M]].runtimeClass).map(_.asInstanceOf[M])

  def shutdown[M <: Module: ClassTag]: ModulesImpl = synchronized {
    modules.get(implicitly[ClassTag[M]].runtimeClass).foreach(_.shutdown())
    modules = modules - implicitly[ClassTag[M]].runtimeClass
    this
  }

  def shutdownAll(): ModulesImpl = {
    for {
      // Loops over the keys of the map as read at the start, so each shutdown's removal doesn't
      // disturb the loop.
      rtc <- modules.keys
    } shutdown(ClassTag(rtc))
    this
  }

}
